package midi;

/**
 * Krumhansl-Schmuckler key finding: the summed durations of the twelve pitch classes are
 * correlated with the Krumhansl-Kessler major and minor profiles turned to each tonic, and the
 * best correlation names the key.
 */
public class KeyFinder {

	private static final double[] MAJOR = { 6.35, 2.23, 3.48, 2.33, 4.38, 4.09, 2.52, 5.19, 2.39, 3.66, 2.29, 2.88 };
	private static final double[] MINOR = { 6.33, 2.68, 3.52, 5.38, 2.60, 3.53, 2.54, 4.75, 3.98, 2.69, 3.34, 3.17 };
	private static final String[] TONICS = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	private double[] durations;

	/**
	 * @param durations summed durations of C, C#, D, ... B
	 */
	public KeyFinder(double[] durations) {
		this.durations = durations;
	}

	/**
	 * "Major C" ... "Minor B"; with no durations at all "Major C".
	 */
	public String getKey() {
		String key = "Major C";
		double best = Double.NEGATIVE_INFINITY;
		for (int tonic = 0; tonic < 12; tonic++) {
			double major = correlation(MAJOR, tonic);
			double minor = correlation(MINOR, tonic);
			if (major > best) {
				best = major;
				key = "Major " + TONICS[tonic];
			}
			if (minor > best) {
				best = minor;
				key = "Minor " + TONICS[tonic];
			}
		}
		return key;
	}

	private double correlation(double[] profile, int tonic) {
		double meanX = 0, meanY = 0;
		for (int i = 0; i < 12; i++) {
			meanX += durations[i] / 12;
			meanY += profile[i] / 12;
		}
		double xy = 0, xx = 0, yy = 0;
		for (int i = 0; i < 12; i++) {
			double x = durations[(tonic + i) % 12] - meanX;
			double y = profile[i] - meanY;
			xy += x * y;
			xx += x * x;
			yy += y * y;
		}
		return xy / Math.sqrt(xx * yy);
	}
}
