/*
 * Stores one note with a name, octave, pitch, two durations, rhythm value, dynamic, and pitch
 * differences to its neighbours. Each note links back to the IPhrase that owns it. getNote and
 * getOriginalNote turn it into jMusic Notes. getMusicStructure walks the parent chain, phrase to
 * part to score, to wrap the single note in a full Score.
 */
package data;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

public class INote implements BasicDataElement
{
	private String noteValue;
	private int octave;
	private double duration;
	private double realDuration;
	private int pitch;
	private int postPitchDiff;
	private int prePitchDiff;
	private double rhythmValue;
	private int dynamic;
	private IPhrase parent;
	
	/**
	 * Copies every value field except parent, so the copy has no owner until setParent is called.
	 */
	public INote(INote iNote) 
	{
		noteValue = iNote.getNoteValue();
		octave = iNote.getOctave();
		duration = iNote.getDuration();
		realDuration = iNote.getRealDuration();
		pitch = iNote.getPitch(); 
		postPitchDiff = iNote.getPostPitchDiff();
		prePitchDiff = iNote.getPrePitchDiff();
		rhythmValue =iNote.getRhythmValue();
		dynamic =iNote.getDynamic();
	}
	
	public INote(String _noteValue, double _duration, double _realDuration, double _rhythmValue, int _dynamic) 
	{
		noteValue = _noteValue;
		octave = 0;
		duration = _duration;
		realDuration = _realDuration;
		// Integer.MIN_VALUE marks that no pitch was given.
		pitch = Integer.MIN_VALUE;
		rhythmValue =_rhythmValue;
		dynamic =_dynamic;
	}
	
	public INote(String _noteValue, double _duration, double _realDuration, int _pitch, double _rhythmValue, int _dynamic) 
	{
		noteValue = _noteValue;
		octave = 0;
		duration = _duration;
		realDuration = _realDuration;
		pitch = _pitch;
		rhythmValue =_rhythmValue;
		dynamic =_dynamic;
	}
	
	public INote(String _noteValue, int _octave, double _duration, double _realDuration, int _pitch, double _rhythmValue, int _dynamic) 
	{
		noteValue = _noteValue;
		octave = _octave;
		duration = _duration;
		realDuration = _realDuration;
		pitch = _pitch;
		rhythmValue =_rhythmValue;
		dynamic = _dynamic;
	}

	public int getOctave() {
		return octave;
	}

	public int getDynamic() {
		return dynamic;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setParent(IPhrase iPhrase) 
	{
		parent = iPhrase;
	}

	public void setPostPitchDiff(int _pitchDiff) 
	{
		postPitchDiff = _pitchDiff;
	}
	
	public int getPostPitchDiff()
	{
		return postPitchDiff;
	}

	public void setPrePitchDiff(int _pitchDiff) 
	{
		prePitchDiff = _pitchDiff;
	}
	
	public int getPrePitchDiff()
	{
		return prePitchDiff;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
		// The octave is derived with integer division: pitch 64 gives 64/12 - 1 = 4. The pitch
		// must be assigned before getNote, because getNote builds its jMusic Note from the new
		// pitch and supplies the note name.
		this.octave = (pitch / 12) - 1;
		this.noteValue = this.getNote().getNote();
		
	}
	
	public int getPitch() {
		return pitch;
	}
	
	public double getRhythmValue() {
		return rhythmValue;
	}

	public void setRhythmValue(double rhythmValue) {
		this.rhythmValue = rhythmValue;
	}
	
	public double getRealDuration() {
		return realDuration;
	}
	
	public void setRealDuration(int realDuration) {
		this.realDuration = realDuration;
	}

	public String getNoteValue()
	{
		return noteValue;
	}
	
	/**
	 * 
	 * @return iToom Note name (etc. E4)
	 */
	public String getName()
	{
		if (noteValue.equals("REST"))
			return noteValue;
		
		// For example, "E" with octave 4 gives "E4". A rest is returned without an octave.
		return noteValue+""+octave;
	}
	
	public String getINote()
	{
		return noteValue;
	}
	
	public int getIOctave()
	{
		return octave;
	}

	public double getIDuration() 
	{
		return duration;
	}
	
	public int getIPitch()
	{
		return pitch;
	}
	
	public Note getOriginalNote()
	{
		// Uses rhythmValue as the length, while getNote uses realDuration.
		return new Note(pitch, rhythmValue, dynamic);
	}

	public Note getNote()
	{
		return new Note(pitch, realDuration, dynamic);
	}

	@Override
	public Score getMusicStructure()
	{
		// Requires setParent, and the parent's own parents, to be set. Otherwise this chain
		// dereferences null.
		Score score = parent.getParent().getParent().getScore();
		Part part = parent.getParent().getPart();
		Phrase phrase = parent.getPhrase();
		Note note = this.getNote();
		
		// The phrase start shifts by the earliest start among the part's phrases. A phrase
		// starting at 6.0, in a part whose earliest starts at 2.0, moves to 4.0.
		phrase.setStartTime(phrase.getStartTime() - parent.getParent().getShortestPhraseStartTime());
		phrase.add(note);
		part.add(phrase);
		score.add(part);
		
		return score;
	}
	
}
