/*
 * Represents a motif as an IScore whose part 0 holds the motif notes, plus the part, phrase and
 * note ids it was taken from. Equality compares pitch and rhythm value, note by note, against
 * normalized phrase 0 of part 0. Equivalent motifs collect in a list that containsEquiMotif
 * searches with that same comparison. The remaining getters delegate to the wrapped score.
 */
package data;

import java.util.ArrayList;
import java.util.Iterator;

import jm.music.data.Score;

public class IMotif implements BasicDataElement 
{
	private IScore iScore = null;
	private int srcPhraseId;
	private int srcPartId;
	private int srcNoteId;
	private String type = "";
	private ArrayList<IMotif> equiMotifs = new ArrayList<IMotif>();

	public IMotif(IScore _iScore, int phraseId, int partId, int noteId) 
	{
		iScore =_iScore;
		srcPhraseId = phraseId;
		srcPartId = partId;
		srcNoteId = noteId;
	}

	public void setMotifType(String type) {
		this.type = type;
	}

	public String getMotifType() {
		return type;
	}
	
	public void addEquiMotif(IMotif motif)
	{
		equiMotifs.add(motif);
	}
	
	/**
	 * These equals overloads run only when the argument's static type matches. Calls typed as
	 * Object, such as List.contains, still use the inherited identity equals.
	 */
	public boolean equals(ArrayList<INote> cmpMotifNotes)
	{
		boolean ret = true;

		// The length comes from the original phrase 0, while the notes compared come from the
		// normalized phrase 0.
		if (cmpMotifNotes.size() != getMotifLength())
			return false;


		for (int i=0; i<getMotifLength() ;i++)
		{
			INote iNote = iScore.getIPart(0).getNormalizedIPhrase(0).getINote(i);

			// Values are compared with exact != on doubles, so rhythm values must match bit for
			// bit. The loop keeps going after a mismatch but cannot reset ret to true.
			if (iNote.getIPitch() != cmpMotifNotes.get(i).getIPitch())
				ret = false;
			if (iNote.getRhythmValue() != cmpMotifNotes.get(i).getRhythmValue())
				ret = false;
		}

		return ret;
	}

	public boolean equals(IMotif motif)
	{
		ArrayList<INote> cmpMotifNotes = motif.getScore().getIPart(0).getNormalizedIPhrase(0).getINotes();
		return equals(cmpMotifNotes);
	}

	public boolean containsEquiMotif(IMotif motif)
	{
		boolean ret = false;
		Iterator itEquiMotifs = equiMotifs.iterator();
		
		while (itEquiMotifs.hasNext())
		{
			IMotif equiMotif = (IMotif)itEquiMotifs.next();
			// motif has static type IMotif, so this calls the equals(IMotif) overload, not
			// Object.equals.
			if (equiMotif.equals(motif))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	public ArrayList<IMotif> getEquiMotifs() {
		return equiMotifs;
	}
	
	public IMotif getEquiMotif(int id) {
		return equiMotifs.get(id);
	}
	
	public String getName()
	{
		return iScore.getName();
	}
	
	public double getTempo()
	{
		return iScore.getTempo();
	}
	
	public int getDefaultInstrument()
	{
		return iScore.getIPart(0).getDefaultInstrument();
	}
	
	public ArrayList<INote> getNotes()
	{
		// Returns normalized notes, the same list that equality compares against.
		return iScore.getIPart(0).getNormalizedIPhrase(0).getINotes();
	}
	
	public IScore getScore()
	{
		return iScore;
	}
	
	public int getEquiMotifCount()
	{
		return equiMotifs.size();
	}

	public int getSrcPhraseId() {
		return srcPhraseId;
	}
	
	public int getSrcPartId() {
		return srcPartId;
	}

	public int getSrcNoteId() {
		return srcNoteId;
	}

	/**
	 * Returns the same object as getScore.
	 */
	public IScore getIScore() {
		return iScore;
	}
	
	public int getMotifLength() {
		return iScore.getIPart(0).getOriginalIPhrase(0).getINotes().size();
	}
	
	@Override
	public Score getMusicStructure() {
		return iScore.getMusicStructure();
	}

}
