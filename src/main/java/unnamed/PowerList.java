package unnamed;

import java.util.ArrayList;
import java.util.List;

// the power values of a record, in their order
public class PowerList {

	private final List<Double> values = new ArrayList<>();

	public void add(double value) {
		values.add(value);
	}

	// the values as text, separated by spaces (blank when there are none)
	public String asText() {
		List<String> texts = new ArrayList<>();
		for (Double value : values) {
			// String.valueOf gives "1.0" for 1, so the values 1 and 2.5 read "1.0 2.5".
			texts.add(String.valueOf(value));
		}
		return String.join(" ", texts);
	}
}
