package data;

/**
 * Share in percent of the transitions from one note name to another.
 */
public class BeatTransition {

	private String from;
	private String to;
	private int probability;

	public BeatTransition(String from, String to, int probability) {
		this.from = from;
		this.to = to;
		this.probability = probability;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public int getProbability() {
		return probability;
	}
}
