/*
 * Holds a motif as a list of Beat objects plus a type string, time signature and key, which stay
 * 4/4 and "C major" unless the five-argument constructor sets them. The list starts null with the
 * no-argument constructor and is created on the first addMotif, so getCount and toString throw
 * NullPointerException until addMotif runs or a non-null list is passed in.
 */
package data;

import java.util.ArrayList;

public class MotifData {
	
	private ArrayList<Beat> motif = null;
	private String type = "";
	
	private int numerator = 4; //standard
	private int denominator = 4; //standard
	private String key = "C major"; //standard
	
	public MotifData(){
	}
	
	public MotifData(ArrayList<Beat> motif, String type){
		this.motif = motif;
		this.type = type;
	}
	
	public MotifData(ArrayList<Beat> motif, String type, int numerator, int denominator, String key){
		this.motif = motif;
		this.type = type;
		
		this.numerator = numerator;
		this.denominator = denominator;
		this.key = key;
	}

	public ArrayList<Beat> getMotif() {
		return motif;
	}


	public void addMotif(Beat motif) {
		if (this.motif == null)
			this.motif = new ArrayList<Beat>();
		
		this.motif.add(motif);
	}
	
	public int getCount(){
		return motif.size();
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}

	public int getNumerator() {
		return numerator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
	}

	public int getDenominator() {
		return denominator;
	}

	public void setDenominator(int denominator) {
		this.denominator = denominator;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public String toString(){
		String s = "Type: " + type + " Count: " + getCount() + " | ";
		for (Beat b : motif){
			for (NoteData d : b.getBeat()){
				s += d.getNote() + d.getQuantizedDuration() + " ";
			}
			s += "| ";
			
			// The check follows the append, so a Rep motif, matched in any letter case, prints
			// exactly its first beat and one trailing bar.
			if (type.equalsIgnoreCase("Rep")){ //to be sure take only the first one!
				break;
			}
		}
		
		return s;
	}
}
