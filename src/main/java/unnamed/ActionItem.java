package unnamed;

import java.awt.Font;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

// a menu entry that runs an action: its text, its mnemonic, whether it shows a check and whether it is the default one
public class ActionItem implements MenuEntry {

	/**
	 * Either a Localizer or a String; only its toString is used, each time the text is asked for.
	 */
	private final Object text;
	private final String mnemonic;
	private final Runnable action;
	private final boolean checkable;
	private final boolean checked;
	private boolean enabled = true;
	private boolean isDefault;

	public ActionItem(Localizer text, String mnemonic, Runnable action) {
		this(text, mnemonic, action, false, false);
	}

	public ActionItem(String text, String mnemonic, Runnable action) {
		this(text, mnemonic, action, false, false);
	}

	// an entry that shows a check mark when checked
	public ActionItem(Localizer text, boolean checked, String mnemonic, Runnable action) {
		this(text, mnemonic, action, true, checked);
	}

	private ActionItem(Object text, String mnemonic, Runnable action, boolean checkable, boolean checked) {
		this.text = text;
		this.mnemonic = mnemonic;
		this.action = action;
		this.checkable = checkable;
		this.checked = checked;
	}

	// the text shown: a Localizer is translated now
	public String getText() {
		return text == null ? null : text.toString();
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// makes this the entry a double click runs (it is shown in bold)
	public void markDefault() {
		isDefault = true;
	}

	public boolean isDefault() {
		return isDefault;
	}

	// runs the action when the entry is enabled; returns whether it ran
	public boolean perform() {
		// A null action counts as not run, the same as a disabled entry.
		if (!enabled || action == null) {
			return false;
		}
		action.run();
		return true;
	}

	@Override
	public JComponent createComponent() {
		JMenuItem item = checkable ? new JCheckBoxMenuItem(getText(), checked) : new JMenuItem(getText());
		// Only a one-character mnemonic is set; null, empty or longer ones are ignored.
		if (mnemonic != null && mnemonic.length() == 1) {
			item.setMnemonic(mnemonic.charAt(0));
		}
		if (isDefault) {
			item.setFont(item.getFont().deriveFont(Font.BOLD));
		}
		// The component takes the state as it is now; a later setEnabled changes only what perform
		// allows.
		item.setEnabled(enabled);
		// Goes through perform, so the enabled flag is checked again when the entry is chosen.
		item.addActionListener(e -> perform());
		return item;
	}
}
