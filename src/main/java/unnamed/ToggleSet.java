package unnamed;

// the six axes of an entry's pose: three rotations and three translations
public class ToggleSet {

	public final ToggleValues valueA = new ToggleValues();
	public final ToggleValues valueB = new ToggleValues();
	public final ToggleValues valueC = new ToggleValues();
	public final ToggleValues valueD = new ToggleValues();
	public final ToggleValues valueE = new ToggleValues();
	public final ToggleValues valueF = new ToggleValues();

	// copies all six axes from another set
	public void copyFrom(ToggleSet other) {
		// Axes are paired by position, A with A through F, so both arrays must list them in the
		// same order.
		ToggleValues[] mine = { valueA, valueB, valueC, valueD, valueE, valueF };
		ToggleValues[] theirs = { other.valueA, other.valueB, other.valueC, other.valueD, other.valueE, other.valueF };
		for (int i = 0; i < mine.length; i++) {
			ToggleValues t = theirs[i];
			mine[i].set(t.name, t.enabled, t.option, t.first, t.second, t.third);
			// set() does not cover visibility, range or tick spacing, so these are copied one by
			// one.
			mine[i].visible = t.visible;
			mine[i].min = t.min;
			mine[i].max = t.max;
			mine[i].tickSpacing = t.tickSpacing;
		}
	}
}
