/*
 * Plain bean for one row of instrument statistics: an instrument group name, how many files of a
 * category use it, and that category's id.
 */
package data;

/**
 * How many files of a category use an instrument group.
 */
public class IInstrument {

	private String instrument = "";
	private int count = 0;
	/**
	 * Stays -1 until setCategory is called; MatrixDialogAverage sets it to the looked-up id before
	 * inserting.
	 */
	private int category = -1;

	public String getInstrument() {
		return instrument;
	}

	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
