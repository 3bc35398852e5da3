/*
 * Maps the 128 General MIDI instrument names to their zero-based program numbers, split into
 * sixteen families of eight in numbering order. The constructor builds and fills all sixteen
 * LinkedHashMaps, one set per instance, and the getters hand out those maps themselves.
 * getAllInstruments merges the families into one new map; because each family is inserted in order
 * and LinkedHashMap keeps insertion order, walking any of these maps visits numbers in ascending
 * order. Lookups go by exact, case-sensitive name, and get on an unknown name returns null.
 */
package data;

import java.util.LinkedHashMap;

public class MIDIInstrumentData {

	/**
	 * Every field maps an instrument name to its program number; the family index times eight
	 * gives the first number of its block, so pianos start at 0 and sound effects at 15 × 8 = 120.
	 */
	private LinkedHashMap<String, Integer> pianos;
	private LinkedHashMap<String, Integer> chromaticpercussion;
	private LinkedHashMap<String, Integer> organs;
	private LinkedHashMap<String, Integer> guitars;
	private LinkedHashMap<String, Integer> basses;
	private LinkedHashMap<String, Integer> strings;
	private LinkedHashMap<String, Integer> ensembles;
	private LinkedHashMap<String, Integer> brasses;
	private LinkedHashMap<String, Integer> reeds;
	private LinkedHashMap<String, Integer> pipes;
	private LinkedHashMap<String, Integer> synthleads;
	private LinkedHashMap<String, Integer> synthpads;
	private LinkedHashMap<String, Integer> syntheffects;
	private LinkedHashMap<String, Integer> ethnics;
	private LinkedHashMap<String, Integer> percussivs;
	/**
	 * Sixteen families × eight programs = 128, covering every value from 0 to 127 with no gaps or
	 * overlaps.
	 */
	private LinkedHashMap<String, Integer> soundeffects;

	
	/**
	 * Each instance builds its own sixteen maps, so changes made through one instance's getters
	 * never reach another.
	 */
	public MIDIInstrumentData(){
		pianos = new LinkedHashMap<String, Integer>();
		chromaticpercussion = new LinkedHashMap<String, Integer>();
		organs = new LinkedHashMap<String, Integer>();
		guitars = new LinkedHashMap<String, Integer>();
		basses = new LinkedHashMap<String, Integer>();
		strings = new LinkedHashMap<String, Integer>();
		ensembles = new LinkedHashMap<String, Integer>();
		brasses = new LinkedHashMap<String, Integer>();
		reeds = new LinkedHashMap<String, Integer>();
		pipes = new LinkedHashMap<String, Integer>();
		synthleads = new LinkedHashMap<String, Integer>();
		synthpads = new LinkedHashMap<String, Integer>();
		syntheffects = new LinkedHashMap<String, Integer>();
		ethnics = new LinkedHashMap<String, Integer>();
		percussivs = new LinkedHashMap<String, Integer>();
		soundeffects = new LinkedHashMap<String, Integer>();

		//Initialize all instruments
		//Pianos
		pianos.put("Acoustic Grand Piano", 0);
		// Numbering is zero-based: this block runs 0 to 7 and the last entry, Gunshot, is 127, one
		// less than the 1 to 128 numbering often printed in General MIDI tables.
		pianos.put("Bright Acoustic Piano", 1);
		pianos.put("Electric Grand Piano", 2);
		pianos.put("Honky-tonk Piano", 3);
		pianos.put("Electric Piano 1", 4);
		pianos.put("Electric Piano 2", 5);
		pianos.put("Harpsichord", 6);
		pianos.put("Clavi", 7);

		//Chromatic Percussion		
		chromaticpercussion.put("Celesta", 8);
		chromaticpercussion.put("Glockenspiel", 9);
		chromaticpercussion.put("Music Box", 10);
		chromaticpercussion.put("Vibraphone", 11);
		chromaticpercussion.put("Marimba", 12);
		chromaticpercussion.put("Xylophone", 13);
		chromaticpercussion.put("Tubular Bells", 14);
		chromaticpercussion.put("Dulcimer", 15);
		
		//Organs
		organs.put("Drawbar Organ", 16);
		organs.put("Percussive Organ", 17);
		organs.put("Rock Organ", 18);
		organs.put("Church Organ", 19);
		organs.put("Reed Organ", 20);
		organs.put("Accordion", 21);
		organs.put("Harmonica", 22);
		organs.put("Tango Accordion", 23);
		
		//Guitars
		guitars.put("Acoustic Guitar (nylon)", 24);
		// Worked example: guitars are family 3, so 3 × 8 = 24 opens the block and 24 + 7 = 31
		// closes it.
		guitars.put("Acoustic Guitar (steel)", 25);
		guitars.put("Electric Guitar (jazz)", 26);
		guitars.put("Electric Guitar (clean)", 27);
		guitars.put("Electric Guitar (muted)", 28);
		guitars.put("Overdriven Guitar", 29);
		guitars.put("Distortion Guitar", 30);
		guitars.put("Guitar harmonics", 31);
		
		//Bass
		basses.put("Acoustic Bass", 32);
		basses.put("Electric Bass (finger)", 33);
		basses.put("Electric Bass (pick)", 34);
		basses.put("Fretless Bass", 35);
		basses.put("Slap Bass 1", 36);
		basses.put("Slap Bass 2", 37);
		basses.put("Synth Bass 1", 38);
		basses.put("Synth Bass 2", 39);
		
		//Strings
		strings.put("Violin", 40);
		strings.put("Viola", 41);
		strings.put("Cello", 42);
		strings.put("Contrabass", 43);
		strings.put("Tremolo Strings", 44);
		strings.put("Pizzicato Strings", 45);
		strings.put("Orchestral Harp", 46);
		// Timpani sits in the strings block at 47, so a family here follows the number block, not
		// the kind of instrument.
		strings.put("Timpani", 47);
		
		//Ensemble
		ensembles.put("String Ensemble 1", 48);
		ensembles.put("String Ensemble 2", 49);
		ensembles.put("SynthStrings 1", 50);
		ensembles.put("SynthStrings 2", 51);
		ensembles.put("Choir Aahs", 52);
		ensembles.put("Voice Oohs", 53);
		ensembles.put("Synth Voice", 54);
		// Ensembles mix string, synth and voice sounds in one block, 48 to 55, again grouped by
		// number rather than by sound.
		ensembles.put("Orchestra Hit", 55);
		
		//Brass
		brasses.put("Trumpet", 56);
		brasses.put("Trombone", 57);
		brasses.put("Tuba", 58);
		brasses.put("Muted Trumpet", 59);
		brasses.put("French Horn", 60);
		brasses.put("Brass Section", 61);
		brasses.put("SynthBrass 1", 62);
		brasses.put("SynthBrass 2", 63);
		
		//Reed
		reeds.put("Soprano Sax", 64);
		reeds.put("Alto Sax", 65);
		reeds.put("Tenor Sax", 66);
		reeds.put("Baritone Sax", 67);
		reeds.put("Oboe", 68);
		reeds.put("English Horn", 69);
		reeds.put("Bassoon", 70);
		reeds.put("Clarinet", 71);		

		//Pipe
		pipes.put("Piccolo", 72);
		pipes.put("Flute", 73);
		pipes.put("Recorder", 74);
		pipes.put("Pan Flute", 75);
		pipes.put("Blown Bottle", 76);
		pipes.put("Shakuhachi", 77);
		pipes.put("Whistle", 78);
		pipes.put("Ocarina", 79);
		
		//Synth Lead
		synthleads.put("Lead 1 (square)", 80);
		synthleads.put("Lead 2 (sawtooth)", 81);
		synthleads.put("Lead 3 (calliope)", 82);
		synthleads.put("Lead 4 (chiff)", 83);
		synthleads.put("Lead 5 (charang)", 84);
		synthleads.put("Lead 6 (voice)", 85);
		synthleads.put("Lead 7 (fifths)", 86);
		synthleads.put("Lead 8 (bass + lead)", 87);
		
		//Synth Pad
		synthpads.put("Pad 1 (new age)", 88);
		synthpads.put("Pad 2 (warm)", 89);
		synthpads.put("Pad 3 (polysynth)", 90);
		synthpads.put("Pad 4 (choir)", 91);
		synthpads.put("Pad 5 (bowed)", 92);
		synthpads.put("Pad 6 (metallic)", 93);
		synthpads.put("Pad 7 (halo)", 94);
		synthpads.put("Pad 8 (sweep)", 95);
		
		//Synth Effects
		syntheffects.put("FX 1 (rain)", 96);
		syntheffects.put("FX 2 (soundtrack)", 97);
		syntheffects.put("FX 3 (crystal)", 98);
		syntheffects.put("FX 4 (atmosphere)", 99);
		syntheffects.put("FX 5 (brightness)", 100);
		syntheffects.put("FX 6 (goblins)", 101);
		syntheffects.put("FX 7 (echoes)", 102);
		syntheffects.put("FX 8 (sci-fi)", 103);
		
		//Ethnic
		ethnics.put("Sitar", 104);
		ethnics.put("Banjo", 105);
		ethnics.put("Shamisen", 106);
		ethnics.put("Koto", 107);
		ethnics.put("Kalimba", 108);
		ethnics.put("Bag pipe", 109);
		ethnics.put("Fiddle", 110);
		ethnics.put("Shanai", 111);
		
		//Percussive Instruments
		percussivs.put("Tinkle Bell", 112);
		percussivs.put("Agogo", 113);
		percussivs.put("Steel Drums", 114);
		percussivs.put("Woodblock", 115);
		percussivs.put("Taiko Drum", 116);
		percussivs.put("Melodic Tom", 117);
		percussivs.put("Synth Drum", 118);
		percussivs.put("Reverse Cymbal", 119);
		
		//Sound Effects
		soundeffects.put("Guitar Fret Noise", 120);
		soundeffects.put("Breath Noise", 121);
		soundeffects.put("Seashore", 122);
		soundeffects.put("Bird Tweet", 123);
		soundeffects.put("Telephone Ring", 124);
		soundeffects.put("Helicopter", 125);
		soundeffects.put("Applause", 126);
		// Sound effects close the range at 127, the largest value a 7-bit MIDI data byte can
		// carry.
		soundeffects.put("Gunshot", 127);
	}

	public LinkedHashMap<String, Integer> getPianos() {
		// Returns the live map, not a copy: put or remove through it changes this instance and
		// what getAllInstruments returns afterwards.
		return pianos;
	}

	public LinkedHashMap<String, Integer> getChromaticpercussion() {
		// As with every getter here, get on the result with an unknown name returns null, and
		// unboxing that to int throws NullPointerException.
		return chromaticpercussion;
	}

	public LinkedHashMap<String, Integer> getOrgans() {
		return organs;
	}

	public LinkedHashMap<String, Integer> getGuitars() {
		return guitars;
	}

	public LinkedHashMap<String, Integer> getBasses() {
		return basses;
	}

	public LinkedHashMap<String, Integer> getStrings() {
		return strings;
	}
	
	public LinkedHashMap<String, Integer> getEnsembles() {
		return ensembles;
	}
	
	public LinkedHashMap<String, Integer> getBrasses() {
		return brasses;
	}

	public LinkedHashMap<String, Integer> getReeds() {
		return reeds;
	}

	public LinkedHashMap<String, Integer> getPipes() {
		return pipes;
	}

	public LinkedHashMap<String, Integer> getSynthleads() {
		return synthleads;
	}

	public LinkedHashMap<String, Integer> getSynthpads() {
		return synthpads;
	}

	public LinkedHashMap<String, Integer> getSyntheffects() {
		return syntheffects;
	}

	public LinkedHashMap<String, Integer> getEthnics() {
		return ethnics;
	}

	public LinkedHashMap<String, Integer> getPercussivs() {
		return percussivs;
	}

	public LinkedHashMap<String, Integer> getSoundeffects() {
		return soundeffects;
	}

	/**
	 * Every instrument of all families, in ascending program order.
	 */
	public LinkedHashMap<String, Integer> getAllInstruments() {
		// A new map each call, so editing the result leaves the family maps untouched; with 128
		// distinct names it ends with 128 entries.
		LinkedHashMap<String, Integer> all = new LinkedHashMap<String, Integer>();
		// The family order in this array drives the output order; a name repeated in a later
		// family would keep its first position but take the later number.
		for (LinkedHashMap<String, Integer> family : new LinkedHashMap[] { pianos, chromaticpercussion, organs, guitars, basses,
				strings, ensembles, brasses, reeds, pipes, synthleads, synthpads, syntheffects, ethnics, percussivs, soundeffects })
			all.putAll(family);
		return all;
	}
}
