/*
 * Unit tests for the midi package's rules. KeyFinder reads a key name from twelve pitch-class
 * weights. MidiQuantizer splits a score into bars of Beat objects. MIDIAnalyser turns a score into
 * an IScore and back. MidiToSheetMusic draws abc notes with sharp keys and dotted lengths. The
 * helpers score and add build one-part scores whose notes sound for their full rhythm value.
 */
package midi;

import static org.junit.Assert.*;

import abc.notation.KeySignature;
import abc.notation.Tune;
import abc.ui.swing.JScoreComponent;
import abc.ui.swing.JTune;

import data.Beat;
import data.IScore;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import org.junit.Test;

public class MidiRulesTest {

    /**
     * Indexes 0 to 11 are pitch classes, and each occurrence adds one. For example, durations(0,
     * 0, 0, 2) weights C three times and D once.
     */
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
        // An all-zero profile is expected to fall back to Major C.
        assertEquals("Major C", new KeyFinder(new double[12]).getKey());
    }

    /**
     * Each pitch becomes a quarter note in one phrase that starts at start. The phrase sits in a
     * part on instrument 0, channel 0, at tempo 120.
     */
    private static Score score(double start, int... pitches) {
        Phrase phrase = new Phrase(start);
        for (int pitch : pitches) {
            add(phrase, pitch, 1.0);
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
        // Eight quarters fill exactly two 4/4 bars, so the first phrase yields two Beats.
        assertEquals(2, beats.get(0).size());
        // a quarter rest is no short gap: it stays in the first beat
        assertEquals("C1.0 REST1.0 E1.0 G1.0 ", beats.get(0).get(0).toString());
        // The second bar holds 72, 71, 69 and 67, one quarter each, for a sum of 4.0.
        assertEquals(4.0, beats.get(0).get(1).getBeatSum(), 0);

        // a phrase starting on beat two gets a leading rest of one quarter
        beats = new MidiQuantizer().getQuantizedScoreInBeats(score(1.0, 60, 62, 64));
        // A start time of 1.0 means one quarter is empty before the first note, and that quarter
        // becomes the leading rest.
        assertEquals("REST1.0 C1.0 D1.0 E1.0 ", beats.get(0).get(0).toString());

        // a gap of 1/32 quarter (15 ticks) is skipped
        Score gap = score(0, 60);
        // At 480 ticks per quarter, 1/32 quarter is 15 ticks, short enough to be dropped rather
        // than kept as a rest.
        Note shortRest = new Note(Note.REST, 1.0 / 32);
        shortRest.setDuration(1.0 / 32);
        gap.getPart(0).getPhrase(0).addNote(shortRest);
        gap.getPart(0).getPhrase(0).addNote(new Note(62, 1.0, 100));
        // The note at index 2 is the D after the short rest. Its duration is set so it sounds for
        // the whole quarter.
        gap.getPart(0).getPhrase(0).getNote(2).setDuration(1.0);
        beats = new MidiQuantizer().getQuantizedScoreInBeats(gap);
        assertEquals("C1.0 D1.0 ", beats.get(0).get(0).toString());
    }

    @Test
    public void analyserKeepsPartsPhrasesRestsAndTimes() {
        // A start of 2.0 plus three quarters gives the end time of 5.0 checked below.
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

    private static void add(Phrase phrase, int pitch, double length) {
        Note n = new Note(pitch, length);
        // Setting the duration equal to the rhythm value makes each note sound for its whole
        // length.
        n.setDuration(length);
        phrase.addNote(n);
    }

    @Test
    public void quantizerTimesNotesKeepsRestRemaindersAndFitsTheBar() {
        // a second phrase of three quarters is padded to the first one's eight with five
        Score s = score(0, 60, 62, 64, 65, 67, 69, 71, 72);
        Phrase shorter = new Phrase(0.0);
        add(shorter, 48, 1.0);
        add(shorter, 50, 1.0);
        add(shorter, 52, 1.0);
        s.getPart(0).addPhrase(shorter);
        ArrayList<ArrayList<Beat>> beats = new MidiQuantizer().getQuantizedScoreInBeats(s);
        // Three quarters plus one quarter of padding fill the first bar, and the second bar is a
        // whole rest, giving 3 + 1 + 4 = 8 quarters to match the first phrase.
        assertEquals("C1.0 D1.0 E1.0 REST1.0 ", beats.get(1).get(0).toString());
        assertEquals("REST4.0 ", beats.get(1).get(1).toString());
        // each note starts where the one before ends
        assertEquals(480.0, beats.get(0).get(0).getBeat().get(1).getStartTime(), 0);

        // a rest of five quarters after a full bar: one bar of rest, and a quarter kept
        s = score(0, 60, 62, 64, 65);
        // C, D, E and F fill bar one. The five-quarter rest fills bar two and leaves one quarter
        // of rest at the start of bar three, before G.
        add(s.getPart(0).getPhrase(0), Note.REST, 5.0);
        add(s.getPart(0).getPhrase(0), 67, 1.0);
        beats = new MidiQuantizer().getQuantizedScoreInBeats(s);
        assertEquals("REST1.0 G1.0 ", beats.get(0).get(2).toString());

        // in 3/4 a note filling the bar lasts three quarters
        s = score(0);
        // With three quarters per bar, C of 3.0 fills the first bar alone and D moves to the next
        // bar.
        s.setNumerator(3);
        s.setDenominator(4);
        add(s.getPart(0).getPhrase(0), 60, 3.0);
        add(s.getPart(0).getPhrase(0), 62, 1.0);
        beats = new MidiQuantizer().getQuantizedScoreInBeats(s);
        assertEquals("C3.0 ", beats.get(0).get(0).toString());
    }

    @Test
    public void sheetDrawsSharpKeysAndDottedAndTripletLengths() throws Exception {
        Score s = score(0);
        // Expected drawings: 3.0 as a dotted half, 1/3 as an eighth, and 1.5 as a dotted quarter,
        // in the key of F#.
        add(s.getPart(0).getPhrase(0), 66, 3.0);
        add(s.getPart(0).getPhrase(0), 68, 1.0 / 3);
        add(s.getPart(0).getPhrase(0), 70, 1.5);
        JScoreComponent sheet = new MidiToSheetMusic(s, false, 4, 4, "F#", true).getNoteSheetJScoreComponent();
        // The tune behind the component is reached through the private fields m_jTune and m_tune,
        // and every element of every voice is collected.
        java.lang.reflect.Field jTune = JScoreComponent.class.getDeclaredField("m_jTune");
        java.lang.reflect.Field tune = JTune.class.getDeclaredField("m_tune");
        jTune.setAccessible(true);
        tune.setAccessible(true);
        ArrayList<Object> drawn = new ArrayList<>();
        for (Object voice : ((Tune) tune.get(jTune.get(sheet))).getMusic().getVoices()) {
            drawn.addAll((java.util.Collection<?>) voice);
        }
        ArrayList<Short> lengths = new ArrayList<>();
        for (Object o : drawn) {
            if (o instanceof KeySignature) {
                // Every key signature in the drawn tune must use sharps.
                assertEquals(abc.notation.Accidental.SHARP, ((KeySignature) o).getAccidental());
            } else if (o instanceof abc.notation.Note) {
                lengths.add(((abc.notation.Note) o).getDuration());
            }
        }
        assertEquals(java.util.Arrays.asList(abc.notation.Note.DOTTED_HALF, abc.notation.Note.EIGHTH,
                abc.notation.Note.DOTTED_QUARTER), lengths);
    }
}
