/*
 * Converts a jMusic Score, read from a MIDI file or given directly, into the program's IScore
 * tree: one IPart per part, one IPhrase per phrase, one INote per note, with rests named "REST".
 */
package midi;

import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import java.io.File;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.util.Read;

/**
 * Turns a MIDI file or a jMusic Score into an IScore.
 */
public class MIDIAnalyser {

	/**
	 * Null with the no-argument constructor; analyse needs a file, analyseTask does not.
	 */
	private File file = null;

	public MIDIAnalyser() {
	}

	public MIDIAnalyser(File file) {
		this.file = file;
	}

	/**
	 * Reads the file given to the constructor; null when it cannot be read.
	 */
	public IScore analyse() {
		Score score = new Score(file.getName());
		Read.midi(score, file.getPath());
		// A read that yields no parts returns null.
		if (score.size() == 0)
			return null;
		return analyseTask(score);
	}

	public IScore analyseTask(Score score) {
		IScore iScore = new IScore(score.getTitle(), score.getTempo(), score.getNumerator(), score.getDenominator());
		for (Part p : score.getPartArray()) {
			IPart iPart = new IPart(p.getTitle(), p.getInstrument(), p.getChannel());
			iScore.addIPart(iPart);
			for (Phrase ph : p.getPhraseArray()) {
				IPhrase iPhrase = new IPhrase(ph.getStartTime());
				for (Note n : ph.getNoteArray()) {
					// jMusic marks a rest by pitch Integer.MIN_VALUE; for other notes the octave
					// is pitch / 12 - 1, so 60 gives 4.
					if (n.getPitch() == Integer.MIN_VALUE)
						iPhrase.addINote(new INote("REST", n.getDuration(), n.getRhythmValue(), n.getRhythmValue(), n.getDynamic()));
					else
						iPhrase.addINote(new INote(n.getNote(), n.getPitch() / 12 - 1, n.getDuration(), n.getRhythmValue(), n.getPitch(), n.getRhythmValue(), n.getDynamic()));
				}
				iPart.addIPhrase(iPhrase);
			}
		}
		return iScore;
	}
}
