/*
 * A common contract for data elements that can rebuild themselves as a jMusic Score.
 */
package data;

import jm.music.data.Score;

public interface BasicDataElement {
	public Score getMusicStructure();
}
