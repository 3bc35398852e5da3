package data;

import java.util.ArrayList;

import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * A score as parts of phrases of notes, each linked to its parent.
 */
public class IScore implements BasicDataElement {

	/**
	 * jMusic writes MIDI files with 480 ticks per quarter note.
	 */
	private static final int PPQN = 480;

	private String name;
	private double tempo;
	private int numerator;
	private int denominator;
	private ArrayList<IPart> parts = new ArrayList<IPart>();

	public IScore(String name, double tempo, int numerator, int denominator) {
		this.name = name;
		this.tempo = tempo;
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public void addIPart(IPart part) {
		part.updateName(parts.size());
		part.setParent(this);
		parts.add(part);
	}

	public IPart getIPart(int i) {
		return parts.get(i);
	}

	public String getName() {
		return name;
	}

	public double getTempo() {
		return tempo;
	}

	public int getPPQN() {
		return PPQN;
	}

	/**
	 * A new empty jMusic Score with this score's title, tempo and time signature.
	 */
	public Score getScore() {
		Score score = new Score(name, tempo);
		score.setNumerator(numerator);
		score.setDenominator(denominator);
		return score;
	}

	/**
	 * Every part, phrase and note at its original start time.
	 */
	@Override
	public Score getMusicStructure() {
		Score score = getScore();
		for (IPart iPart : parts) {
			Part part = iPart.getPart();
			for (IPhrase iPhrase : iPart.getOriginalIPhrases()) {
				Phrase phrase = iPhrase.getPhrase();
				for (INote iNote : iPhrase.getINotes())
					phrase.add(iNote.getNote());
				part.add(phrase);
			}
			score.add(part);
		}
		return score;
	}
}
