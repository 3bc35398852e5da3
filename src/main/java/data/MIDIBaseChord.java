package data;

/**
 * Three MIDI note numbers of a triad, root first.
 */
public class MIDIBaseChord {

	private int first;
	private int second;
	private int third;

	public MIDIBaseChord(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public int getThird() {
		return third;
	}
}
