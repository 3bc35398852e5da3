/*
 * Checks that PolyphonFitnessFunction scores a beat by the mean statistical share of its notes,
 * divided by the largest share, and that an empty beat or empty statistics score zero.
 */
package genetic;

import static org.junit.Assert.*;

import data.INoteAmount;
import data.MultiBeat;
import data.NoteData;

import java.util.ArrayList;

import org.junit.Test;

public class PolyphonFitnessFunctionTest {

    /**
     * Builds one statistics entry that pairs a note name with its share.
     */
    private static INoteAmount amount(String name, int share) {
        INoteAmount na = new INoteAmount();
        na.setName(name);
        na.setAmount(share);
        return na;
    }

    @Test
    public void fitnessIsTheMeanShareOverTheLargest() {
        ArrayList<INoteAmount> stats = new ArrayList<>();
        stats.add(amount("G", 40));
        stats.add(amount("D", 20));
        PolyphonFitnessFunction f = new PolyphonFitnessFunction(stats);
        // G, D, E (unknown) and a rest: (40 + 20 + 0) / 3 / 40
        MultiBeat beat = new MultiBeat(new NoteData[][]{{new NoteData(67), new NoteData(62)}, {new NoteData(64), null}});
        assertEquals(0.5, f.getFitnessValue(beat), 1e-9);
        // A beat holding only a default NoteData matches nothing and scores exactly 0.
        assertEquals(0.0, f.getFitnessValue(new MultiBeat(new NoteData[][]{{new NoteData()}})), 0);
        // With no statistics there is no largest share, and the score is 0, not a division error.
        assertEquals(0.0, new PolyphonFitnessFunction(new ArrayList<INoteAmount>()).getFitnessValue(beat), 0);
    }
}
