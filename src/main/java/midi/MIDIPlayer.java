package midi;

import data.IScore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

import jm.util.Write;

/**
 * Plays a score through the Java Sound sequencer, one at a time.
 */
public class MIDIPlayer {

	private static Sequencer sequencer = null;

	/**
	 * Stops what plays now and starts the score's music structure.
	 */
	public static void play(IScore iScore) {
		if (sequencer != null)
			stop();
		try {
			ByteArrayOutputStream midi = new ByteArrayOutputStream();
			Write.midi(iScore.getMusicStructure(), midi);
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.setSequence(new ByteArrayInputStream(midi.toByteArray()));
			sequencer.start();
		} catch (Exception ex) {
			Logger.getLogger(MIDIPlayer.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Throws NullPointerException when nothing was played yet.
	 */
	public static void stop() {
		if (sequencer.isOpen()) {
			sequencer.stop();
			sequencer.close();
		}
	}
}
