/*
 * Same layout as MotifData but with MultiBeat entries, a type, a time signature defaulting to 4/4
 * and a key defaulting to "C major". Nothing creates the list lazily here: it stays null until a
 * list-taking constructor or setMotif supplies one, and getCount and toString throw
 * NullPointerException until then. toString appends each MultiBeat's own rendering and, for type
 * "Rep" in any letter case, stops after the first entry.
 */
package data;

import java.util.ArrayList;

public class MultiMotifData {
	//saves the motif of a time-range-chunks
	//can be reused for multiple beats
	
	private ArrayList<MultiBeat> motif = null;
	private String type = "";
	
	private int numerator = 4; //standard
	private int denominator = 4; //standard
	private String key = "C major"; //standard
	
	public MultiMotifData(){
	}
	
	public MultiMotifData(ArrayList<MultiBeat> motif, String type){
		this.motif = motif;
		this.type = type;
	}
	
	public MultiMotifData(ArrayList<MultiBeat> motif, String type, int numerator, int denominator, String key){
		this.motif = motif;
		this.type = type;
		
		this.numerator = numerator;
		this.denominator = denominator;
		this.key = key;
	}

	public ArrayList<MultiBeat> getMotif() {
		return motif;
	}


	public void setMotif(ArrayList<MultiBeat> motif) {
		this.motif = motif;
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
	
	public int getCount(){
		return motif.size();
	}
	
	@Override
	public String toString(){
		// getCount runs first, so a null list fails before any text is built.
		String s = "Type: " + type + " Count: " + getCount() + " | ";
		for (MultiBeat b : motif){
			s += b.toString() + " | ";
			
			if (type.equalsIgnoreCase("Rep")){ //to be sure take only the first one!
				break;
			}
		}
		
		return s;
	}
}
