/*
 * Keeps tallies of how often each musical key and each instrument family occurs, on top of what
 * MIDIFileData holds. The constructor seeds every tally name with zero, and each incKey or
 * incInstrument call adds one to a single entry. The getters hand back the live maps, so anything
 * a caller changes in them changes these counts.
 */
package data;

import java.util.LinkedHashMap;

public class AverageMIDIFileData extends MIDIFileData
{
	/**
	 * Counts per instrument family. Its seventeen keys are fixed by the constructor, and the
	 * insertion order is kept, so iteration lists them in that order.
	 */
	private LinkedHashMap<String,Integer> instrumentGroup = new LinkedHashMap<String,Integer>();
	/**
	 * Counts per key name: twelve major names, then twelve minor names, in constructor order.
	 */
	private LinkedHashMap<String,Integer> keyGroup = new LinkedHashMap<String,Integer>();
	
	/**
	 * Every name must be present before counting starts. The increment methods read a value and
	 * add one, and reading an absent key would unbox null.
	 */
	public AverageMIDIFileData()
	{
		// init Key
		keyGroup.put("Major C", 0);		keyGroup.put("Major C#", 0);
		keyGroup.put("Major D", 0);		keyGroup.put("Major D#", 0);
		keyGroup.put("Major E", 0);		keyGroup.put("Major F", 0);
		keyGroup.put("Major F#", 0);	keyGroup.put("Major G", 0);
		keyGroup.put("Major G#", 0);	keyGroup.put("Major A", 0);
		keyGroup.put("Major A#", 0);	keyGroup.put("Major B", 0);
		
		keyGroup.put("Minor C", 0);		keyGroup.put("Minor C#", 0);
		keyGroup.put("Minor D", 0);		keyGroup.put("Minor D#", 0);
		keyGroup.put("Minor E", 0);		keyGroup.put("Minor F", 0);
		keyGroup.put("Minor F#", 0);	keyGroup.put("Minor G", 0);
		keyGroup.put("Minor G#", 0);	keyGroup.put("Minor A", 0);
		keyGroup.put("Minor A#", 0);	keyGroup.put("Minor B", 0);
		
		// init InstrumentGroup
		instrumentGroup.put("Piano", 0);
		instrumentGroup.put("Chromatic Percussion", 0);
		instrumentGroup.put("Organ", 0);
		instrumentGroup.put("Guitar", 0);
		instrumentGroup.put("Bass", 0);
		instrumentGroup.put("Strings", 0);
		instrumentGroup.put("Ensemble", 0);
		instrumentGroup.put("Brass", 0);
		instrumentGroup.put("Reed", 0);
		instrumentGroup.put("Pipe", 0);
		instrumentGroup.put("Synth Lead", 0);
		instrumentGroup.put("Synth Pad", 0);
		instrumentGroup.put("Synth Effects", 0);
		instrumentGroup.put("Ethnic", 0);
		instrumentGroup.put("Percussive", 0);
		instrumentGroup.put("Sound Effects", 0);
		instrumentGroup.put("Percussions", 0);
	}

	public LinkedHashMap<String,Integer> getInstrumentGroup() {
		return instrumentGroup;
	}

	/**
	 * Ranges are inclusive blocks of eight program numbers from 0. For example, 30 falls in 24..31
	 * and counts as Guitar. Any value outside 0..127, including a negative one, counts as
	 * Percussions.
	 */
	public void incInstrument(int instrument) {
		// Blocks are checked in ascending order, so the first matching range wins. Percussions is
		// a separate catch-all, distinct from Percussive (112..119).
		if (instrument >= 0 && instrument <= 7)
		{
			// Read, add one, then put back. This relies on the key having been seeded with zero.
			int x = instrumentGroup.get("Piano") + 1;
			instrumentGroup.put("Piano", x);
		} 
		else if (instrument >= 8 && instrument <= 15)
		{
			int x = instrumentGroup.get("Chromatic Percussion") + 1;
			instrumentGroup.put("Chromatic Percussion", x);
		} 
		else if (instrument >= 16 && instrument <= 23)
		{
			int x = instrumentGroup.get("Organ") + 1;
			instrumentGroup.put("Organ", x);
		}
		else if (instrument >= 24 && instrument <= 31)
		{
			int x = instrumentGroup.get("Guitar") + 1;
			instrumentGroup.put("Guitar", x);
		}
		else if (instrument >= 32 && instrument <= 39)
		{
			int x = instrumentGroup.get("Bass") + 1;
			instrumentGroup.put("Bass", x);
		}
		else if (instrument >= 40 && instrument <= 47)
		{
			int x = instrumentGroup.get("Strings") + 1;
			instrumentGroup.put("Strings", x);
		}
		else if (instrument >= 48 && instrument <= 55)
		{
			int x = instrumentGroup.get("Ensemble") + 1;
			instrumentGroup.put("Ensemble", x);
		}
		else if (instrument >= 56 && instrument <= 63)
		{
			int x = instrumentGroup.get("Brass") + 1;
			instrumentGroup.put("Brass", x);
		}
		else if (instrument >= 64 && instrument <= 71)
		{
			int x = instrumentGroup.get("Reed") + 1;
			instrumentGroup.put("Reed", x);
		}
		else if (instrument >= 72 && instrument <= 79)
		{
			int x = instrumentGroup.get("Pipe") + 1;
			instrumentGroup.put("Pipe", x);
		}
		else if (instrument >= 80 && instrument <= 87)
		{
			int x = instrumentGroup.get("Synth Lead") + 1;
			instrumentGroup.put("Synth Lead", x);
		}
		else if (instrument >= 88 && instrument <= 95)
		{
			int x = instrumentGroup.get("Synth Pad") + 1;
			instrumentGroup.put("Synth Pad", x);
		}
		else if (instrument >= 96 && instrument <= 103)
		{
			int x = instrumentGroup.get("Synth Effects") + 1;
			instrumentGroup.put("Synth Effects", x);
		}
		else if (instrument >= 104 && instrument <= 111)
		{
			int x = instrumentGroup.get("Ethnic") + 1;
			instrumentGroup.put("Ethnic", x);
		}
		else if (instrument >= 112 && instrument <= 119)
		{
			int x = instrumentGroup.get("Percussive") + 1;
			instrumentGroup.put("Percussive", x);
		}
		else if (instrument >= 120 && instrument <= 127)
		{
			int x = instrumentGroup.get("Sound Effects") + 1;
			instrumentGroup.put("Sound Effects", x);
		}
		else
		{
			// Catch-all branch: 128 and -1 both land here.
			int x = instrumentGroup.get("Percussions") + 1;
			instrumentGroup.put("Percussions", x);
		}
	}

	/**
	 * Only the 24 names seeded in the constructor may be passed, matched exactly, such as "Minor
	 * F#". For any other string, get returns null and the unboxing throws NullPointerException.
	 */
	public void incKey(String key) {
		int x = keyGroup.get(key) + 1;
		keyGroup.put(key,x);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public LinkedHashMap<String,Integer> getKeyGroup() {
		return keyGroup;
	}
}
