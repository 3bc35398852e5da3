package data;

import java.util.ArrayList;

import jm.music.data.Phrase;

/**
 * The notes of one phrase and the time it starts at, in quarter notes.
 */
public class IPhrase {

	private String name = "phrase";
	private double startTime;
	private ArrayList<INote> notes = new ArrayList<INote>();
	private IPart parent;

	public IPhrase(double startTime) {
		this.startTime = startTime;
	}

	public void addINote(INote note) {
		note.setParent(this);
		notes.add(note);
	}

	public void updateName(int id) {
		name += id;
	}

	public void setParent(IPart part) {
		parent = part;
	}

	public IPart getParent() {
		return parent;
	}

	public double getStartTime() {
		return startTime;
	}

	public INote getINote(int i) {
		return notes.get(i);
	}

	public ArrayList<INote> getINotes() {
		return notes;
	}

	/**
	 * A new empty jMusic Phrase that starts where this one does.
	 */
	public Phrase getPhrase() {
		return new Phrase(name, startTime);
	}

	/**
	 * A copy that starts at 0, transposed so that its first pitched note is 60. Rests stay rests.
	 */
	public IPhrase normalize() {
		int steps = 0;
		for (INote note : notes) {
			if (note.getPitch() != Integer.MIN_VALUE) {
				steps = 60 - note.getPitch();
				break;
			}
		}
		IPhrase normalized = new IPhrase(0);
		normalized.name = name;
		normalized.parent = parent;
		for (INote note : notes) {
			INote copy = new INote(note);
			if (note.getPitch() != Integer.MIN_VALUE)
				copy.setPitch(note.getPitch() + steps);
			normalized.addINote(copy);
		}
		return normalized;
	}
}
