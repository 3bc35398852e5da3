package data;

/**
 * How many files of a category are in a key; key is the tonic (C, C#, ...).
 */
public class ITonality {

	private String key = "";
	private boolean major = true;
	private int count = 0;
	private int category = -1;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isMajor() {
		return major;
	}

	public void setMajor(boolean major) {
		this.major = major;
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
