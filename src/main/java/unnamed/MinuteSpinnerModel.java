/*
 * A spinner model for minutes from 0 to 59 that wraps around at both ends instead of stopping. It
 * keeps the dialog it serves so that callers can reach it.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

// the minutes of the date and time picker: 0 to 59, going round
public class MinuteSpinnerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 1L;

	private final DateTimePickerDialog dialog;

	public MinuteSpinnerModel(DateTimePickerDialog dialog, int value) {
		super(value, 0, 59, 1);
		this.dialog = dialog;
	}

	public DateTimePickerDialog getDialog() {
		return dialog;
	}

	@Override
	public Object getNextValue() {
		int v = ((Number) getValue()).intValue();
		// 59 steps up to 0 and 0 steps down to 59, where the parent's bounds would return null and
		// stop.
		return v >= 59 ? 0 : v + 1;
	}

	@Override
	public Object getPreviousValue() {
		int v = ((Number) getValue()).intValue();
		return v <= 0 ? 59 : v - 1;
	}
}
