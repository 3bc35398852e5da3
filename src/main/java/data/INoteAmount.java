/*
 * Plain bean for one pitch's share within a category: note name, octave, MIDI pitch number, amount
 * and category id.
 */
package data;

/**
 * Share in percent of one pitch among the notes of a category.
 */
public class INoteAmount {

	private String name = "";
	/**
	 * MatrixDialogAverage derives it as pitch / 12 - 1, so pitch 60 gives octave 4.
	 */
	private int octave = 0;
	private int amount = 0;
	private int pitch = 0;
	/**
	 * Stays -1 until setCategory is called with a real category id.
	 */
	private int category = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOctave() {
		return octave;
	}

	public void setOctave(int octave) {
		this.octave = octave;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
