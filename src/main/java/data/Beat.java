/*
 * Groups NoteData objects into one beat, in insertion order, and tags the beat with instrument,
 * part and phrase numbers. Its queries derive values from the notes: a count, the total quantized
 * duration, the highest and lowest pitch, and a text form.
 */
package data;

import java.util.ArrayList;

public class Beat 
{
	private ArrayList<NoteData> notes = new ArrayList<NoteData>();
	private int instrument = 0;
	private int Part = 0;
	private int Phrase = 0;
	
	public void addNote(NoteData note)
	{
		notes.add(note);
	}
	
	public ArrayList<NoteData> getBeat()
	{
		return notes;
	}
	
	public NoteData getNote(int Pos)
	{
		// Only an index at or above the size, or any index on an empty beat, yields null. A
		// negative index still reaches notes.get.
		if (Pos < notes.size() && notes.size() > 0)
			return notes.get(Pos);
		
		return null;
	}
	
	public int getPart() {
		return Part;
	}

	public void setPart(int part) {
		Part = part;
	}

	public int getPhrase() {
		return Phrase;
	}

	public void setPhrase(int phrase) {
		Phrase = phrase;
	}
	
	public int getInstrument() {
		return instrument;
	}

	public void setInstrument(int instrument) {
		this.instrument = instrument;
	}
	
	public boolean isEmpty()
	{
		return notes.isEmpty();
	}
	
	public double getBeatSum()
	{
		// An empty beat sums to 0.
		double Sum = 0;
		for (NoteData d : notes)
			Sum += d.getQuantizedDuration();
		return Sum;
	}
	
	public int getNoteCount()
	{
		return notes.size();
	}
	
	public String toString()
	{
		String s = "";
		for (NoteData d : notes)
			s = s + d.getNote() + (d.getQuantizedDuration()) + " ";
		
		return s;
	}
	
	public NoteData getHighestNote()
	{
		NoteData max = null;
		for (NoteData d : notes)
		{
			if (max == null)
				max = d;
			else if (max.getPitch() < d.getPitch())
				max = d;
		}
		return max;
	}
	
	public NoteData getLowestNote()
	{
		NoteData min = null;
		for (NoteData d : notes)
		{
			if (min == null)
				min = d;
			else if (min.getPitch() > d.getPitch())
				min = d;
		}
		return min;
	}
}
