/*
 * A mutable holder of a view's settings, with plain getters and setters and no range checks. One
 * shared instance built from the field initialisers below serves as the defaults. The copy
 * constructor takes a field-by-field snapshot of another instance, so a scene can change its own
 * copy without touching the source.
 */
package unnamed;

/**
 * The settings of a scene's view: its mode (simple, advanced, extended or manual when none), the unit
 * shown, heights, slope, distances, sizes and counts (lengths in metres), the selected value and the
 * flags of the view (bit 1: enabled, bit 2: right-handed).
 */
public class SceneSettings {

	/**
	 * getDefaults hands out this instance itself, not a copy, so any setter called on it changes
	 * what every later caller reads; copy it with the copy constructor before editing one scene's
	 * settings.
	 */
	private static final SceneSettings defaults = new SceneSettings();

	/**
	 * Starts in simple mode with the other two mode flags off; the setters do not clear each
	 * other, so keeping a single mode on is left to callers.
	 */
	private boolean simpleMode = true;
	private boolean advancedMode;
	private boolean extendedMode;
	private int unitIndex;
	private float height = 1.0f;
	private float slope = 0.1f;
	private float distance = 10.0f;
	private float offset = 2.0f;
	private float size = 1.0f;
	/**
	 * Held as a float like the lengths, so a count that is not whole can be stored.
	 */
	private float count = 5;
	private float factor = 1.0f;
	private float spacing = 1.0f;
	private float depth = 0.05f;
	private float scale = 4.0f;
	/**
	 * Null until set; the copy constructor shares the same String, which strings allow since they
	 * cannot change.
	 */
	private String selectedValue;
	/**
	 * Starts at 0, so both bits are off until setFlags is called.
	 */
	private int flags;

	public SceneSettings() {
	}

	/**
	 * Copies each of the sixteen fields one by one; a field added to the class must be added here
	 * too, or copies fall back to its initial value.
	 */
	public SceneSettings(SceneSettings other) {
		simpleMode = other.simpleMode;
		advancedMode = other.advancedMode;
		extendedMode = other.extendedMode;
		unitIndex = other.unitIndex;
		height = other.height;
		slope = other.slope;
		distance = other.distance;
		offset = other.offset;
		size = other.size;
		count = other.count;
		factor = other.factor;
		spacing = other.spacing;
		depth = other.depth;
		scale = other.scale;
		selectedValue = other.selectedValue;
		flags = other.flags;
	}

	// the settings new scenes start with
	public static SceneSettings getDefaults() {
		return defaults;
	}

	public boolean isSimpleMode() {
		return simpleMode;
	}

	public void setSimpleMode(boolean simpleMode) {
		this.simpleMode = simpleMode;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(boolean advancedMode) {
		this.advancedMode = advancedMode;
	}

	public boolean isExtendedMode() {
		return extendedMode;
	}

	public void setExtendedMode(boolean extendedMode) {
		this.extendedMode = extendedMode;
	}

	public int getUnitIndex() {
		return unitIndex;
	}

	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getSlope() {
		return slope;
	}

	public void setSlope(float slope) {
		this.slope = slope;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}

	public float getFactor() {
		return factor;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Replaces the whole bit set; to change one bit, combine the new bit with getFlags first so
	 * the other bit is kept.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
