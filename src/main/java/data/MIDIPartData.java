/*
 * Pairs one instrument number with an ordered list of MultiBeat objects; clone gives the copy a
 * new list of cloned MultiBeats, each with its own grid but sharing the NoteData objects.
 */
package data;

import java.util.ArrayList;

public class MIDIPartData {

	private int instrument = -1;
	private ArrayList<MultiBeat> almb = new ArrayList<MultiBeat>();
	
	public MIDIPartData(int instrument, ArrayList<MultiBeat> almb){
		this.instrument = instrument;
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.almb = almb;
	}

	public int getInstrument() {
		return instrument;
	}

	public void setInstrument(int instrument) {
		this.instrument = instrument;
	}

	public ArrayList<MultiBeat> getMultiBeats() {
		return almb;
	}
	
	public void addMultiBeat(MultiBeat mb) {
		this.almb.add(mb);
	}

	public void setMultiBeat(ArrayList<MultiBeat> almb) {
		this.almb = almb;
	}
	
	@Override
	public MIDIPartData clone(){
		ArrayList<MultiBeat> a = new ArrayList<MultiBeat>();
		
		for (MultiBeat mb : almb){
			a.add(mb.clone());
		}
		
		MIDIPartData m = new MIDIPartData(instrument, a);
		return m;
	}
}
