/*
 * Holds the phrases of one part with its instrument and channel, and links up to the owning
 * IScore. Each added phrase is stored as a pair: the original at index 0 and its normalized form
 * at index 1. Both are reached by the same index. getMusicStructure rebuilds a jMusic Part from
 * the original phrases, shifting them so the earliest starts at 0, and adds it to the parent's
 * score.
 */
package data;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

public class IPart implements BasicDataElement {

	private int defaultInstrument;
	private int instrument;
	private int channel;
	private ArrayList<IPhrase[]> phrases;
	private String name = "part";
	private IScore parent;
	
	/**
	 * The stored name always begins as "part". updateName later appends a number to it.
	 */
	public IPart(String _name, int _instrument, int _channel) {
		defaultInstrument = _instrument;
		instrument = _instrument;
		channel = _channel;
		phrases = new ArrayList<IPhrase[]>();
	}

	public void updateName(int id) {
		// Appends the number rather than replacing it, so "part" with id 3 becomes "part3", and a
		// second call adds more digits.
		name += id;
	}
	
	public void setParent(IScore iScore)
	{
		parent = iScore;
	}
	
	public IScore getParent() {
		return parent;
	}
	
	public String getName() {
		return name;
	}

	public int getChannel() {
		return channel;
	}

	public double getShortestPhraseStartTime()
	{
		// With no phrases, this returns Double.MAX_VALUE. Only original phrases are checked.
		double shortestStartTime = Double.MAX_VALUE;
		
		for(IPhrase[] iPhrase : phrases)
		{
			if (iPhrase[0].getStartTime() < shortestStartTime)
				shortestStartTime = iPhrase[0].getStartTime();
		}
		
		return shortestStartTime;
	}
	
	public void addIPhrase(IPhrase phrase) {
		// The phrase is named by its index and given its parent before normalize runs. The pair is
		// then appended, so indices match the order of addition.
		phrase.updateName(phrases.size());
		phrase.setParent(this);

		IPhrase[] p = new IPhrase[2];
		p[0] = phrase;
		p[1] = phrase.normalize();
		
		phrases.add(p);
	}

	public IPhrase getOriginalIPhrase(int i) {
		return phrases.get(i)[0];
	}

	public IPhrase getNormalizedIPhrase(int i) {
		return phrases.get(i)[1];
	}

	public ArrayList<IPhrase> getOriginalIPhrases()
	{
		ArrayList<IPhrase> orgPhrases = new ArrayList<IPhrase>();
		
		for(IPhrase[] iPhrase : phrases)
		{
			orgPhrases.add(iPhrase[0]);
		}
		
		return orgPhrases;
	}
	
	public int getDefaultInstrument() {
		return defaultInstrument;
	}

	public int getInstrument() {
		return instrument;
	}

	public void setInstrument(int _instrument) {
		instrument = _instrument;
	}
	
	public void setInstrumentToDefault() {
		instrument = defaultInstrument;
	}
	
	public Part getPart()
	{
		// Built from defaultInstrument and not from instrument, so setInstrument does not change
		// the Part produced here.
		return new Part(name,defaultInstrument,channel);
	}

	@Override
	public Score getMusicStructure() 
	{
		Score score = parent.getScore();
		Part part = this.getPart();
		
		double shortestStartTime = this.getShortestPhraseStartTime();
		
		for (IPhrase iPhrase : this.getOriginalIPhrases())
		{
			Phrase phrase = iPhrase.getPhrase();
			
			// Starts of 4.0 and 2.0 become 2.0 and 0.0.
			phrase.setStartTime(phrase.getStartTime() - shortestStartTime);
			
			for (INote iNote : iPhrase.getINotes())
			{
				// Notes are added using realDuration, through getNote.
				Note note = iNote.getNote();
				phrase.add(note);
			}
			
			part.add(phrase);
		}
		score.add(part);

		return score;
	}

}
