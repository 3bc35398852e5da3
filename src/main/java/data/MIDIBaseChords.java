/*
 * Holds a fixed table of three-note chords, a major and a minor one for each root number from 60
 * to 71, each built once at class load as a shared static MIDIBaseChord from three pitch numbers.
 * Every major entry is root, root + 4, root + 7; every minor entry lowers the middle value to root
 * + 3.
 */
package data;

public class MIDIBaseChords {
	
	/*
	 * List of both Major-chords and Minor-chords towards every single note
	 * with a basepitch already transposed
	 * i.e. CMajor : C3E3G3, CisMinor: C#3EG#3 etc.
	 * 
	 * */
	public static MIDIBaseChord CMajor = new MIDIBaseChord(60,64,67);
	/**
	 * Worked example: root 60 gives 60 + 3 = 63 and 60 + 7 = 67, one below the 64 of CMajor.
	 */
	public static MIDIBaseChord CMinor = new MIDIBaseChord(60,63,67);
	public static MIDIBaseChord CisMajor = new MIDIBaseChord(61,65,68);
	public static MIDIBaseChord CisMinor = new MIDIBaseChord(61,64,68);
	/**
	 * The Db pair repeats the Cis numbers, as the Eb, Gb, Ab and Bb pairs repeat their sharp
	 * partners; each is still a separate object, so == between the two names is false.
	 */
	public static MIDIBaseChord DbMajor = new MIDIBaseChord(61,65,68);
	public static MIDIBaseChord DbMinor = new MIDIBaseChord(61,64,68);
	
	public static MIDIBaseChord DMajor = new MIDIBaseChord(62,66,69);
	public static MIDIBaseChord DMinor = new MIDIBaseChord(62,65,69);
	public static MIDIBaseChord DisMajor = new MIDIBaseChord(63,67,70);
	public static MIDIBaseChord DisMinor = new MIDIBaseChord(63,66,70);
	public static MIDIBaseChord EbMajor = new MIDIBaseChord(63,67,70);
	public static MIDIBaseChord EbMinor = new MIDIBaseChord(63,66,70);
	
	public static MIDIBaseChord EMajor = new MIDIBaseChord(64,68,71);
	public static MIDIBaseChord EMinor = new MIDIBaseChord(64,67,71);
	
	public static MIDIBaseChord FMajor = new MIDIBaseChord(65,69,72);
	public static MIDIBaseChord FMinor = new MIDIBaseChord(65,68,72);
	public static MIDIBaseChord FisMajor = new MIDIBaseChord(66,70,73);
	public static MIDIBaseChord FisMinor = new MIDIBaseChord(66,69,73);
	public static MIDIBaseChord GbMajor = new MIDIBaseChord(66,70,73);
	public static MIDIBaseChord GbMinor = new MIDIBaseChord(66,69,73);
	
	public static MIDIBaseChord GMajor = new MIDIBaseChord(67,71,74);
	public static MIDIBaseChord GMinor = new MIDIBaseChord(67,70,74);
	public static MIDIBaseChord GisMajor = new MIDIBaseChord(68,72,75);
	public static MIDIBaseChord GisMinor = new MIDIBaseChord(68,71,75);
	public static MIDIBaseChord AbMajor = new MIDIBaseChord(68,72,75);
	public static MIDIBaseChord AbMinor = new MIDIBaseChord(68,71,75);
	
	public static MIDIBaseChord AMajor = new MIDIBaseChord(69,73,76);
	public static MIDIBaseChord AMinor = new MIDIBaseChord(69,72,76);
	public static MIDIBaseChord AisMajor = new MIDIBaseChord(70,74,77);
	public static MIDIBaseChord AisMinor = new MIDIBaseChord(70,73,77);
	public static MIDIBaseChord BbMajor = new MIDIBaseChord(70,74,77);
	public static MIDIBaseChord BbMinor = new MIDIBaseChord(70,73,77);
	
	/**
	 * The last root is 71, so the highest number in the table is its fifth, 71 + 7 = 78.
	 */
	public static MIDIBaseChord HMajor = new MIDIBaseChord(71,75,78);
	public static MIDIBaseChord HMinor = new MIDIBaseChord(71,74,78);
}
