package unnamed;

import java.util.ArrayList;
import java.util.List;

// a list of choices (named positions with comments) with the values taken from them, edited in the choice dialog
public class ChoiceList {

	private final List<Choice> choices = new ArrayList<>();
	private final List<String> values = new ArrayList<>();
	private final List<String> items = new ArrayList<>();
	private boolean editable = true;
	private boolean dirty;
	private int userCount;

	public List<Choice> getChoices() {
		return choices;
	}

	public Choice getChoice(int index) {
		return choices.get(index);
	}

	// how many choices the list holds now
	public int getExistingCount() {
		return choices.size();
	}

	// whether the choice at the index may be removed
	public ButtonState getState(int index) {
		// A list that is not editable disables every row, and so does an index out of range.
		// READ_ONLY only marks a choice that is in range but not editable itself.
		if (!editable || index < 0 || index >= choices.size()) {
			return ButtonState.DISABLED;
		}
		return choices.get(index).isEditable() ? ButtonState.ENABLED : ButtonState.READ_ONLY;
	}

	// the names the choices may take
	public List<String> getItems() {
		return items;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	// the values taken from the choices
	public List<String> getValues() {
		return values;
	}

	public void addValue(String value) {
		// Values stay unique. A value already held is not added again and keeps its first
		// position.
		if (!values.contains(value)) {
			values.add(value);
		}
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	// makes the given choices the list's; modified marks the list as changed
	public void setEntries(List<Choice> entries, boolean modified) {
		// The list copies the entries' elements into its own list, so later changes to the entries
		// list do not reach it.
		choices.clear();
		choices.addAll(entries);
		// An unmodified call leaves the dirty flag as it was; it never clears it.
		if (modified) {
			dirty = true;
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
