/*
 * Three fixed settings for the 3D view's effect, each holding an offset, a scale and an amount
 * that all rise from one constant to the next, each shown by its translated name.
 */
package unnamed;

// the 3D view's effect presets, from small to powerful
public enum PresetSize implements Preset {
	SMALL(0, 0.8, 10),
	MEDIUM(25, 2.0, 25),
	POWERFUL(50, 4.0, 50);

	private final int offset;
	private final double scale;
	private final double amount;

	PresetSize(int offset, double scale, double amount) {
		this.offset = offset;
		this.scale = scale;
		this.amount = amount;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public double getAmount() {
		return amount;
	}

	/**
	 * For MEDIUM this looks up the key "preset.medium", so renaming a constant changes the key its
	 * label is looked up under.
	 */
	@Override
	public String toString() {
		return Translator.translate("preset." + name().toLowerCase());
	}
}
