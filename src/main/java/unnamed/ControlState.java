package unnamed;

import java.util.Objects;

// what the 3D tab's controls show: amount, offset (percent) and whether the effect is on; a preset of its own
public class ControlState implements Preset {

	private double amount;
	private int offset;
	private boolean enabled;

	public ControlState() {
		// the default is the MEDIUM preset, switched on
		this(PresetSize.MEDIUM.getAmount(), PresetSize.MEDIUM.getOffset(), true);
	}

	public ControlState(double amount, int offset, boolean enabled) {
		this.amount = amount;
		this.offset = offset;
		this.enabled = enabled;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public double getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	// the scale that goes with the amount (the presets' ratio)
	@Override
	public double getScale() {
		// amount 2.5 gives exactly AMOUNT_SCALE; the scale grows in proportion to the amount
		return amount * SizePanel.AMOUNT_SCALE / 2.5;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// the preset the controls show: the fixed preset of the same offset and amount, else this state
	public Preset toPreset() {
		for (PresetSize size : PresetSize.values()) {
			// exact comparison of the values; whether the effect is on plays no part in the match
			if (size.getOffset() == offset && size.getAmount() == amount) {
				return size;
			}
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// unlike toPreset, equality takes the on state into account
		return o instanceof ControlState s && s.amount == amount && s.offset == offset && s.enabled == enabled;
	}

	@Override
	public int hashCode() {
		return Objects.hash(amount, offset, enabled);
	}

	@Override
	public String toString() {
		// every custom state shows the same name
		return Translator.translate("preset.custom");
	}
}
