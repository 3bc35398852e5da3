/*
 * Checks that PolyphonMotifDetection, run in 4/4 C major on quantized beats, reports the first two
 * bars as a Krebs pair, because the second bar plays the first one's notes and lengths in reverse.
 * Only motifs typed "Krebs" are collected, as text of their first two beats.
 */
package motif;

import static org.junit.Assert.*;

import data.MotifData;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import midi.MidiQuantizer;

import org.junit.Test;

public class MotifDetectionTest {

    @Test
    public void aBeatReversedByOneOtherIsAKrebsPair() {
        Phrase phrase = new Phrase(0.0);
        int[] pitches = {60, 62, 64, 64, 62, 60, 67, 67, 67, 67};
        // The lengths make three full 4/4 bars: 2+1+1, then 1+1+2, then four quarters of G.
        double[] lengths = {2, 1, 1, 1, 1, 2, 1, 1, 1, 1};
        for (int i = 0; i < pitches.length; i++) {
            Note n = new Note(pitches[i], lengths[i]);
            n.setDuration(lengths[i]);
            phrase.addNote(n);
        }
        Part part = new Part("p", 0, 0);
        part.add(phrase);
        Score score = new Score("s", 120);
        score.add(part);
        PolyphonMotifDetection detection = new PolyphonMotifDetection(4, 4, "Major C");
        detection.detectMotifs(new MidiQuantizer().getQuantizedScoreInBeats(score));
        ArrayList<String> krebs = new ArrayList<>();
        // the krebs groups follow the other motifs' groups
        for (ArrayList<ArrayList<MotifData>> groups : detection.getMonophonMotifs()) {
            for (ArrayList<MotifData> group : groups) {
                for (MotifData motif : group) {
                    if (motif.getType().equals("Krebs")) {
                        // Each Krebs motif contributes its first two beats, joined by "| ", using
                        // Beat's note-and-length text.
                        krebs.add(motif.getMotif().get(0) + "| " + motif.getMotif().get(1));
                    }
                }
            }
        }
        // Exactly one Krebs pair is expected: the C D E bar and its reversal.
        assertEquals("[C2.0 D1.0 E1.0 | E1.0 D1.0 C2.0 ]", krebs.toString());
    }
}
