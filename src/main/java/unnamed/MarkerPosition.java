package unnamed;

// how many coordinates a coordinate field shows: one, two or three
public enum MarkerPosition {
	/**
	 * Each constant's number is the count of coordinates shown: POSITION2 shows two.
	 */
	POSITION1,
	POSITION2,
	POSITION3
}
