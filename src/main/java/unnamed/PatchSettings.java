package unnamed;

import java.awt.Color;

/**
 * The settings patches are made with: the mode (0 virtual, 1 demo patch, 2 demo patch in high quality,
 * 3 augment), the colours, the tolerance (percent) and scale, the range (-1 to 1), the sizes S and T, the
 * pixel replacement level and the opacity (1 to 128).
 */
public class PatchSettings {

	/**
	 * Only 0 to 3 have a meaning; getMode reads any other value as VIRTUAL.
	 */
	private byte modeIndex;
	private Color mainColor = Color.WHITE;
	private Color backgroundColor = Color.BLACK;
	private float tolerance = 10.0f;
	private float scale = 0.5f;
	private float range = 0.0f;
	private float sizeS = 1.0f;
	private float sizeT = 1.0f;
	private byte level = 1;
	/**
	 * The default opacity is the top of its range.
	 */
	private int opacity = 128;

	// the defaults of the mode
	public PatchSettings(PatchMode mode) {
		// DISABLED and VIRTUAL both give 0, so settings made for DISABLED report VIRTUAL as their
		// mode.
		switch (mode) {
			case DEMO_PATCH -> modeIndex = 1;
			case DEMO_HQ_FLATTEN -> modeIndex = 2;
			case AUGMENT -> modeIndex = 3;
			default -> modeIndex = 0;
		}
	}

	/**
	 * Colors cannot be changed, so sharing them with the other settings is enough.
	 */
	public PatchSettings(PatchSettings other) {
		modeIndex = other.modeIndex;
		mainColor = other.mainColor;
		backgroundColor = other.backgroundColor;
		tolerance = other.tolerance;
		scale = other.scale;
		range = other.range;
		sizeS = other.sizeS;
		sizeT = other.sizeT;
		level = other.level;
		opacity = other.opacity;
	}

	public byte getModeIndex() {
		return modeIndex;
	}

	/**
	 * Any byte is taken; there is no check against the four modes.
	 */
	public void setModeIndex(byte modeIndex) {
		this.modeIndex = modeIndex;
	}

	// the mode of the settings
	public PatchMode getMode() {
		// Negative and out-of-range indices fall to the default, never to DISABLED.
		switch (modeIndex) {
			case 1:
				return PatchMode.DEMO_PATCH;
			case 2:
				return PatchMode.DEMO_HQ_FLATTEN;
			case 3:
				return PatchMode.AUGMENT;
			default:
				return PatchMode.VIRTUAL;
		}
	}

	public Color getMainColor() {
		return mainColor;
	}

	public void setMainColor(Color mainColor) {
		this.mainColor = mainColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public float getTolerance() {
		return tolerance;
	}

	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	public float getSizeS() {
		return sizeS;
	}

	public void setSizeS(float sizeS) {
		this.sizeS = sizeS;
	}

	public float getSizeT() {
		return sizeT;
	}

	public void setSizeT(float sizeT) {
		this.sizeT = sizeT;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public int getOpacity() {
		return opacity;
	}

	/**
	 * The value is stored as given; the 1 to 128 range is not checked here.
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
