package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * An entry of the project tree (a file, a page, a set of pages): how it is named, placed, dated and shown, its
 * properties by settings key, its node in the tree and its menu.
 */
public abstract class AbstractEntry implements MenuProvider, PropertySource {

	public abstract String getName();

	public abstract String getPath();

	public abstract String getLabel();

	public abstract long getTimestamp();

	public abstract String getLocation();

	public abstract String getComment();

	public abstract boolean isModified();

	public abstract boolean isLocked();

	// deletes the entry (and its file when asked); false when it can't be deleted
	public abstract boolean delete(boolean withFile, boolean quietly);

	// moves the entry to the path; false when it can't be moved
	public abstract boolean moveTo(String path, boolean quietly);

	// gives the entry the name; false when it keeps its own
	protected abstract boolean applyName(String name, boolean save);

	// gives the entry the date; false when it keeps its own
	protected abstract boolean applyDate(Date date, boolean deleted);

	protected abstract Metadata createMetadata();

	protected abstract BrowserLinks createLinks();

	public abstract Object getAttribute(String name);

	public abstract void setAttribute(String name, Object value, boolean typed);

	public abstract void setFlag(String name, boolean value);

	// brings the entry (and its branch when asked) up to date with its source
	public abstract void refresh(boolean reload, boolean branch);

	// the keys of the entry's properties
	public abstract Stream<SettingsKey> getKeys();

	// how the property of the key can be used for the value
	public abstract ButtonState getState(SettingsKey key, Object data);

	public abstract boolean setProperty(SettingsKey key, Object data, boolean mode);

	// the entry's node in the tree, expanded when asked (the role of Item.toBundle: an entry that is an item
	// gives its node under that one name)
	public abstract Bundle toBundle(boolean expand);

	// a value of the entry by its name, formatted with the options
	public abstract Object getValue(String name, String... options);

	// the menu entries of the entry for the view it is shown in
	public abstract Collection<MenuEntry> createItems(Object view);

	// the property of a key that no entry kind handles itself: none
	public Object getProperty(SettingsKey key) {
		// Subclasses override this for the keys they handle.
		return null;
	}

	// the entry's details as text: its label, path, location and comment, those it has, one to a line
	public String getDetails() {
		List<String> lines = new ArrayList<>();
		// The order is label, path, location, comment; null or empty parts are skipped.
		for (String text : new String[] { getLabel(), getPath(), getLocation(), getComment() }) {
			if (text != null && !text.isEmpty()) {
				lines.add(text);
			}
		}
		// There is no trailing newline, and an entry with none of the four gives an empty string.
		return String.join("\n", lines);
	}

	@Override
	public String toString() {
		// String.valueOf turns a null name into "null" instead of throwing.
		return String.valueOf(getName());
	}
}
