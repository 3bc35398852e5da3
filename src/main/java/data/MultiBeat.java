package data;

/**
 * Can save a complete phrase with multiple notes
 * that are sorted (first note i.e. is always the highest note)
 */

public class MultiBeat {
	
	private int instrument = 0;
	private String key = "";
	private boolean major = true;
	
	/**
	 * Indexed [row][column]; toString prints one parenthesized group per column and sort orders
	 * each column. Every row must be as long as row 0.
	 */
	private NoteData[][] beat = null;
	
	public MultiBeat(){
	}
	
	public MultiBeat(NoteData[][] beat){
		this.beat = beat; 
	}
	
	public int getInstrument() {
		return instrument;
	}

	public void setInstrument(int instrument) {
		this.instrument = instrument;
	}

	/**
	 * Sorts before returning, so each call may reorder rows in place and replace nulls with rests.
	 */
	public NoteData[][] getBeat() {
		sort();
		return beat;
	}

	public void setBeat(NoteData[][] beat) {
		this.beat = beat;
	}
	
	public void setBeat(int Phrase, int Note, NoteData nd){
		beat[Phrase][Note] = nd;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public boolean isMajor() {
		return major;
	}

	public void setMajor(boolean major) {
		this.major = major;
	}

	@Override
	public String toString(){
		String s = "";
		if (beat.length > 0){
			for (int i = 0; i < beat[0].length; i++){
				s += "(";
				for (int j = 0; j < beat.length; j++){
					// Reads the array without sorting; a null cell not yet filled by sort throws
					// NullPointerException.
					if (beat[j][i].getPitch() == Integer.MIN_VALUE)
						s += "R" + beat[j][i].getQuantizedDuration() + ",";
					else
						s += beat[j][i].getNote() + beat[j][i].getQuantizedDuration() + ",";
				}
				
				s = s.substring(0, s.length()-1);	//remove last ","
				s += ")";
			}
		}
		return s;
	}
	
	/**
	 * Can be called any number of times
	 * always sort the first note as the highest
	 * notes are always saved in every first note of every beat
	 * and the first Phrase in every beat
	 * 
	 * ONLY USE this when beats have the SAME length!!
	 * 
	 */
	public void sort(){
		// Null cells become rests with pitch Integer.MIN_VALUE, which sorts below any note.
		if (beat.length > 0){
			//first add a new NoteData also to every null-beat
			for (int i = 0; i < beat.length; i++)
				for (int j = 0; j < beat[i].length; j++)
					if (beat[i][j] == null)
						beat[i][j] = new NoteData(Integer.MIN_VALUE);
			
			//sort every column-Beat with bubblesort
			for (int i = 0; i < beat[0].length; i++)
				bubbleSort(i);
		}
	}

	/**
	 * Descending by pitch, e.g. a column 60, rest, 67 becomes 67, 60, rest. Cells from the last
	 * swap index on are already in place, so the next pass stops there.
	 */
	private void bubbleSort(int Column){
		for(int n = beat.length; n > 1;){
		    int newn = 1;

		    for(int i = 0; i < n-1; i++){
		        if(beat[i][Column].getPitch() < beat[i+1][Column].getPitch()){
		        	NoteData nd = beat[i][Column];
		        	beat[i][Column] = beat[i+1][Column];
		            beat[i+1][Column] = nd;

		            newn = i+1;
		        }
		    }
		    n = newn;
		}
	}
	
	//returns how many notes exist in one tone
	public int getNoteCount(){
		if (beat.length > 0)
			return beat[0].length;
		else
			return 0;
	}
	
	@Override
	public MultiBeat clone(){
		MultiBeat clone = new MultiBeat();
		// Sized from beat[0], so an empty array throws here; the NoteData objects are shared with
		// the original, not copied.
		NoteData[][] nd = new NoteData[beat.length][beat[0].length];
		
		//copy Note-Data
		for (int i = 0; i < beat.length; i++){
			for (int j = 0; j < beat[i].length; j++){
				nd[i][j] = beat[i][j];
			}
		}
		
		clone.setBeat(nd);
		clone.setInstrument(instrument);
		clone.setKey(key);
		clone.setMajor(major);
		return clone;
	}
}
