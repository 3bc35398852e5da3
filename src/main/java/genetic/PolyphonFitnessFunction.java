package genetic;

import data.INoteAmount;
import data.MultiBeat;
import data.NoteData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grades a beat by how common its notes are in a category: the mean, over the beat's pitched
 * notes, of their name's share divided by the largest share.
 */
public class PolyphonFitnessFunction {

	private HashMap<String, Integer> shares = new HashMap<String, Integer>();
	private int maxShare = 0;

	/**
	 * @param noteAmounts summed share per note name
	 */
	public PolyphonFitnessFunction(ArrayList<INoteAmount> noteAmounts) {
		for (INoteAmount na : noteAmounts) {
			shares.put(na.getName(), na.getAmount());
			maxShare = Math.max(maxShare, na.getAmount());
		}
	}

	/**
	 * A value from 0 to 1; 0 for a beat without pitched notes or with no statistics.
	 */
	public double getFitnessValue(MultiBeat mb) {
		double sum = 0;
		int count = 0;
		for (NoteData[] row : mb.getBeat()) {
			for (NoteData nd : row) {
				if (nd.getPitch() != Integer.MIN_VALUE) {
					Integer share = shares.get(nd.getNote());
					sum += share == null ? 0 : share;
					count++;
				}
			}
		}
		if (count == 0 || maxShare == 0)
			return 0;
		return sum / count / maxShare;
	}
}
