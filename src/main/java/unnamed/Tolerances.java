package unnamed;

// comparisons of measured sizes with nominal ones
public final class Tolerances {

	private Tolerances() {
	}

	/**
	 * Whether the measured sizes match the nominal ones within the tolerance (in either order, a rectangle may be
	 * turned). unit: the unit the tolerance is given in (null: metres, like the sizes).
	 */
	public static boolean matches(double width, double height, double measuredA, double measuredB, double tolerance,
			LengthUnit unit) {
		// The unit's factor turns the tolerance into metres: 5 with a factor of 0.001 gives 0.005.
		double t = unit == null ? tolerance : tolerance * unit.getFactor();
		// Either pairing may match: nominal 2x1 measured as 1.001 and 2.001 matches with a
		// tolerance of 0.002.
		return Math.abs(width - measuredA) <= t && Math.abs(height - measuredB) <= t
				|| Math.abs(width - measuredB) <= t && Math.abs(height - measuredA) <= t;
	}
}
