/*
 * Collects statistics about one MIDI file: identity fields, the highest and lowest note, the
 * longest and shortest note length, ascending and descending counters, a tally of how often each
 * of the 128 pitch numbers occurs, and lists of instrument and percussion numbers. It computes
 * nothing itself; callers fill it through setters, increasePitch and the add methods. The pitch
 * tally and both lists are handed out as the live objects, so changes made through a getter's
 * result show up here.
 */
package data;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to store information about various MIDI-Files by a single file/data-set.
 */

public class MIDIFileData {
	
	/**
	 * -1 marks an id not yet assigned through setId.
	 */
	private int id = -1;
	
	private String title = "";
	private String filepath = "";
	private int other = 0;
	
	//high note
	private int highNote = 0;
	//low note
	private int lowNote = 127;
	//note longest duration
	private double longestNote = 0.0;
	//note shortest tone
	private double shortestNote = 100.0;
	
	//heavy sloping up
	private int ascending = 0;
	//heavy sloping down
	private int descending = 0;
	
	//how many times pitch appeared
	private int[] Pitch;

	private List<Integer> instruments;
	private List<Integer> percussions;
	private String key;
	
	public MIDIFileData(){
		// One slot per MIDI pitch number, so valid indexes for the pitch methods are 0 to 127; any
		// other index throws ArrayIndexOutOfBoundsException.
		Pitch = new int[128];
		instruments = new ArrayList<Integer>();
		percussions = new ArrayList<Integer>();
		key = "";
		
		initPitch();
	}
 
	private void initPitch(){
		for (int i = 0; i < Pitch.length; i++)
			Pitch[i] = 0;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	
	
	public void setTitle(String _title){
		title = _title;
	}
	
	public void setOther(int _other){
		other = _other;
	}

	public String getTitle() {
		return title;
	}
	
	public int getOther() {
		return other;
	}
	
	//high note
	public int getHighNote() {
		return highNote;
	}
	
	public void setHighNote(int highNote) {
		this.highNote = highNote;
	}

	//low note
	public int getLowNote() {
		// Until set, this is 127 and getHighNote is 0, the opposite ends of the pitch range, so a
		// running minimum or maximum replaces each on the first note compared.
		return lowNote;
	}
	
	public void setLowNote(int lowNote) {
		this.lowNote = lowNote;
	}
	
	//longest note
	public double getLongestNote() {
		return longestNote;
	}
	
	public void setLongestNote(double longestNote) {
		this.longestNote = longestNote;
	}
	
	//shortest note
	public double getShortestNote() {
		return shortestNote;
	}
	public void setShortestNote(double shortestNote) {
		this.shortestNote = shortestNote;
	}

	//ascending
	public int getAscending() {
		return ascending;
	}
	public void setAscending(int ascending) {
		this.ascending = ascending;
	}
	
	//descending
	public int getDescending() {
		return descending;
	}
	public void setDescending(int descending) {
		this.descending = descending;
	}
	
	//pitch
	public int getPitch(int index) {
		return Pitch[index];
	}
	
	public void increasePitch(int index) {
		Pitch[index] += 1;
	}

	public void setPitch(int index, int value) {
		this.Pitch[index] = value;
	}
	
	public int[] getPitches() {
		return Pitch;
	}
	
	
	public List<Integer> getInstruments() {
		return instruments;
	}

	public void addInstrument(int instrument) {
		instruments.add(instrument);
	}

	public List<Integer> getPercussion() {
		return percussions;
	}

	public void addPercussion(int percussion) {
		percussions.add(percussion);
	}

	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
