package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

// a slider over decimal values from min to max in steps (its int value counts the steps)
public class DoubleSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double min;
	private final double step;

	public DoubleSlider(double min, double max, double step) {
		// The range counts steps, e.g. min 0, max 1, step 0.1 gives 0 to 10.
		super(0, (int) Math.round((max - min) / step));
		this.min = min;
		this.step = step;
	}

	// turns a step count into its value
	public Function<Integer, Double> getValueMapper() {
		return steps -> min + steps * step;
	}

	public double getDoubleValue() {
		return getValueMapper().apply(getValue());
	}

	public void setDoubleValue(double value) {
		// Rounds to the nearest step, e.g. 0.26 becomes step 3, which is 0.3. JSlider clamps
		// counts outside its range.
		setValue((int) Math.round((value - min) / step));
	}
}
