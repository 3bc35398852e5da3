/*
 * Plain value holder: a from/to pair of instrument numbers and three independent flags, set
 * through the five-argument constructor or the setters and returned unchanged; nothing checks that
 * from is at most to or that either lies within 0 to 127.
 */
package data;

/**
 * Range of instruments (instrument_from - instrument_to)
 * with flags for melody, harmony and random beat.
 */
public class MIDIMelodicInstrument {
	
	/**
	 * -1 in either bound marks a value not yet given; the no-argument constructor leaves both at
	 * -1 and all three flags false.
	 */
	private int instrument_from = -1;
	private int instrument_to = -1;
	
	private boolean melody = false;
	private boolean harmony = false;
	private boolean randomBeat = false;
    
	public MIDIMelodicInstrument(){
	}
	
	public MIDIMelodicInstrument(int instrument_from, int instrument_to, boolean melody, boolean harmony, boolean randomBeat) {
		this.instrument_from = instrument_from;
		this.instrument_to = instrument_to;
		this.melody = melody;
		this.harmony = harmony;
		this.randomBeat = randomBeat;
	}
	
	public int getInstrument_from() {
		return instrument_from;
	}

	public void setInstrument_from(int instrument_from) {
		this.instrument_from = instrument_from;
	}

	public int getInstrument_to() {
		return instrument_to;
	}

	public void setInstrument_to(int instrument_to) {
		this.instrument_to = instrument_to;
	}

	public boolean isMelody() {
		return melody;
	}

	public void setMelody(boolean melody) {
		this.melody = melody;
	}

	public boolean isHarmony() {
		return harmony;
	}

	public void setHarmony(boolean harmony) {
		this.harmony = harmony;
	}

	public boolean isRandomBeat() {
		return randomBeat;
	}

	public void setRandomBeat(boolean randomBeat) {
		this.randomBeat = randomBeat;
	}
}
