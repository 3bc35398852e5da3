/*
 * Checks NoteData pitch names and cloning, and that IPhrase.normalize moves a phrase to start 0
 * with its first pitched note on 60.
 */
package data;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataRulesTest {

    @Test
    public void noteDataNamesPitchesAndRests() {
        assertEquals("C#", new NoteData(61).getNote());
        // Pitch 61 is named sharp, "C#", but 70 flat, "Bb".
        assertEquals("Bb", new NoteData(70).getNote());
        assertEquals("REST", new NoteData().getNote());
        NoteData nd = new NoteData(1.0, 2.0, 64);
        nd.setQuantizedDuration(0.5);
        // The clone is independent: changing its pitch leaves the original at 64, and it keeps
        // quantized duration and start time.
        NoteData copy = nd.clone();
        copy.setPitch(65);
        assertEquals(64, nd.getPitch());
        assertEquals(0.5, copy.getQuantizedDuration(), 0);
        assertEquals(1.0, copy.getStartTime(), 0);
    }

    @Test
    public void normalizedPhraseStartsAtZeroOnMiddleC() {
        IPhrase phrase = new IPhrase(3.0);
        phrase.addINote(new INote("REST", 1, 1, 1, 100));
        phrase.addINote(new INote("G", 4, 0.9, 1, 67, 1, 100));
        phrase.addINote(new INote("B", 4, 0.9, 1, 71, 1, 100));
        // G 67 becomes 60, so B 71 becomes 64, "E4"; the rest stays a rest and the original phrase
        // is unchanged.
        IPhrase normalized = phrase.normalize();
        assertEquals(0.0, normalized.getStartTime(), 0);
        assertEquals(Integer.MIN_VALUE, normalized.getINote(0).getPitch());
        assertEquals(60, normalized.getINote(1).getPitch());
        assertEquals("E4", normalized.getINote(2).getName());
        assertEquals(67, phrase.getINote(1).getPitch());
    }
}
