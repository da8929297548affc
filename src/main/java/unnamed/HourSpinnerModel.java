/*
 * Keeps the hour chosen in a date and time picker dialog, stepping from 0 to 23 and wrapping past
 * either end.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

// the hours of the date and time picker: 0 to 23, going round
public class HourSpinnerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 1L;

	private final DateTimePickerDialog dialog;

	public HourSpinnerModel(DateTimePickerDialog dialog, int value) {
		super(value, 0, 23, 1);
		this.dialog = dialog;
	}

	public DateTimePickerDialog getDialog() {
		return dialog;
	}

	@Override
	public Object getNextValue() {
		int v = ((Number) getValue()).intValue();
		// The upper bound wraps round: 23 gives 0, while 5 gives 6.
		return v >= 23 ? 0 : v + 1;
	}

	@Override
	public Object getPreviousValue() {
		int v = ((Number) getValue()).intValue();
		// The lower bound wraps round: 0 gives 23.
		return v <= 0 ? 23 : v - 1;
	}
}
