package unnamed;

// a setting of the 3D view's effect: its offset (percent), scale and amount
public interface Preset {

	/**
	 * Unlike the scale and the amount, the offset is a whole number.
	 */
	int getOffset();

	double getScale();

	double getAmount();
}
