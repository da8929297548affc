package unnamed;

// one axis of an entry's pose: whether it may move, whether it has its own base (first, second, third),
// and the range and tick spacing of its slider
public class ToggleValues {

	public String name = "";
	public boolean enabled;
	public boolean option;
	public boolean visible = true;
	public float first;
	public float second;
	public float third;
	/**
	 * The slider defaults to -180 to 180 with ticks every 45, which gives nine marks.
	 */
	public double min = -180;
	public double max = 180;
	public double tickSpacing = 45;

	public ToggleValues() {
	}

	public ToggleValues(String name) {
		this.name = name;
	}

	/**
	 * Leaves visible, min, max and tickSpacing as they are.
	 */
	public void set(String name, boolean enabled, boolean option, float first, float second, float third) {
		this.name = name;
		this.enabled = enabled;
		this.option = option;
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
