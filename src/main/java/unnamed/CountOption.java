/*
 * Keeps one program-wide integer, starting at 100, and offers it as a settings form whose single
 * integer field passes edits back through setCount.
 */
package unnamed;

import java.util.List;

import form.FormModel;

// how many items the lists of the program show at most
public final class CountOption {

	private static int count = 100;

	private CountOption() {
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int value) {
		count = value;
	}

	public static Localizer getName() {
		return new Localizer("settings.count");
	}

	public static List<FormModel> getOptions() {
		FormModel form = new FormModel(getName(), null);
		// The count goes in by value, so a form built earlier keeps its old starting value after a
		// later setCount.
		form.add(new IntOptionField("settings.count.items", count, 1, 100000, CountOption::setCount));
		return List.of(form);
	}
}
