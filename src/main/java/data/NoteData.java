package data;

/**
 * One note or rest of a quantized score: start time and duration as read, the pitch
 * (Integer.MIN_VALUE for a rest) and the quantized duration in quarter notes.
 */
public class NoteData implements Cloneable {

	private double startTime = 0;
	private double duration = 0;
	private int pitch = Integer.MIN_VALUE;
	private double quantizedDuration = 0;
	private static final String[] NAMES = { "C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B" };

	public NoteData() {
	}

	public NoteData(int pitch) {
		this.pitch = pitch;
	}

	public NoteData(double startTime, double duration, int pitch) {
		this.startTime = startTime;
		this.duration = duration;
		this.pitch = pitch;
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public double getQuantizedDuration() {
		return quantizedDuration;
	}

	public void setQuantizedDuration(double quantizedDuration) {
		this.quantizedDuration = quantizedDuration;
	}

	/**
	 * jMusic's name of the pitch class (C, C#, D, Eb, ...), or "REST" for a rest. Any pitch is
	 * named, also one outside 0..127 that a jMusic Note would refuse.
	 */
	public String getNote() {
		if (pitch == Integer.MIN_VALUE)
			return "REST";
		return NAMES[Math.floorMod(pitch, 12)];
	}

	@Override
	public NoteData clone() {
		NoteData nd = new NoteData(startTime, duration, pitch);
		nd.setQuantizedDuration(quantizedDuration);
		return nd;
	}
}
