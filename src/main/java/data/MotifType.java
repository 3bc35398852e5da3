/*
 * Three fixed motif kinds, each a single shared constant comparable with ==.
 */
package data;

public enum MotifType {
	REPETITION,
	VARIATION,
	RHYTHMIC
}
