package midi;

import static org.junit.Assert.*;

import data.Beat;
import data.IScore;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import org.junit.Test;

public class MidiRulesTest {

    private static double[] durations(int... pitchClasses) {
        double[] d = new double[12];
        for (int pc : pitchClasses) {
            d[pc] += 1;
        }
        return d;
    }

    @Test
    public void keyFinderTellsMajorFromMinorAndSpellsSharps() {
        // C D E F G A B with the tonic triad stressed
        assertEquals("Major C", new KeyFinder(durations(0, 0, 0, 2, 4, 4, 5, 7, 7, 9, 11)).getKey());
        // A B C D E F G# with the tonic triad stressed
        assertEquals("Minor A", new KeyFinder(durations(9, 9, 9, 11, 0, 0, 2, 4, 4, 5, 8)).getKey());
        // F# major: F# G# A# B C# D# F
        assertEquals("Major F#", new KeyFinder(durations(6, 6, 6, 8, 10, 10, 11, 1, 1, 3, 5)).getKey());
        assertEquals("Major C", new KeyFinder(new double[12]).getKey());
    }

    private static Score score(double start, int... pitches) {
        Phrase phrase = new Phrase(start);
        for (int pitch : pitches) {
            Note n = new Note(pitch, 1.0);
            n.setDuration(1.0);
            phrase.add(n);
        }
        Part part = new Part("p", 0, 0);
        part.add(phrase);
        Score score = new Score("s", 120);
        score.add(part);
        return score;
    }

    @Test
    public void quantizerKeepsRestsAndLateStartsInTheirBeats() {
        ArrayList<ArrayList<Beat>> beats = new MidiQuantizer().getQuantizedScoreInBeats(
                score(0, 60, Note.REST, 64, 67, 72, 71, 69, 67));
        assertEquals(2, beats.get(0).size());
        // a quarter rest is no short gap: it stays in the first beat
        assertEquals("C1.0 REST1.0 E1.0 G1.0 ", beats.get(0).get(0).toString());
        assertEquals(4.0, beats.get(0).get(1).getBeatSum(), 0);

        // a phrase starting on beat two gets a leading rest of one quarter
        beats = new MidiQuantizer().getQuantizedScoreInBeats(score(1.0, 60, 62, 64));
        assertEquals("REST1.0 C1.0 D1.0 E1.0 ", beats.get(0).get(0).toString());

        // a gap of 1/32 quarter (15 ticks) is skipped
        Score gap = score(0, 60);
        Note shortRest = new Note(Note.REST, 1.0 / 32);
        shortRest.setDuration(1.0 / 32);
        gap.getPart(0).getPhrase(0).addNote(shortRest);
        gap.getPart(0).getPhrase(0).addNote(new Note(62, 1.0, 100));
        gap.getPart(0).getPhrase(0).getNote(2).setDuration(1.0);
        beats = new MidiQuantizer().getQuantizedScoreInBeats(gap);
        assertEquals("C1.0 D1.0 ", beats.get(0).get(0).toString());
    }

    @Test
    public void analyserKeepsPartsPhrasesRestsAndTimes() {
        Score s = score(2.0, 60, Note.REST, 67);
        s.getPart(0).setInstrument(40);
        IScore iScore = new MIDIAnalyser().analyseTask(s);
        assertEquals(40, iScore.getIPart(0).getDefaultInstrument());
        assertEquals("REST", iScore.getIPart(0).getOriginalIPhrase(0).getINote(1).getName());
        Score again = iScore.getMusicStructure();
        assertEquals(2.0, again.getPart(0).getPhrase(0).getStartTime(), 0);
        assertEquals(67, again.getPart(0).getPhrase(0).getNote(2).getPitch());
        assertEquals(5.0, again.getEndTime(), 0);
    }
}
