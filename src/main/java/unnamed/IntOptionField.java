package unnamed;

import java.util.function.IntConsumer;

import form.FormField;

// a form field of a whole number within bounds, that hands each value it keeps to a setting
public class IntOptionField extends FormField {

	private final IntConsumer target;

	public IntOptionField(String name, int value, int min, int max, IntConsumer target) {
		// Surrounding spaces are allowed; min and max are both inclusive.
		super(name, Integer.toString(value), true, text -> {
			try {
				int v = Integer.parseInt(text.trim());
				return v >= min && v <= max;
			} catch (NumberFormatException e) {
				return false;
			}
		});
		this.target = target;
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// The text is trimmed here just as the check trims it, so what passed the check parses.
		target.accept(Integer.parseInt(value.trim()));
	}
}
