package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

// adds button actions to the action sources of dockables
public final class ButtonActions {

	private ButtonActions() {
	}

	/**
	 * A button with a text (translated) and the icon of the given name and size, that runs the listener; it is added to
	 * the source and returned.
	 */
	public static SimpleButtonAction addButton(DefaultDockActionSource source, String text, String iconName, int size,
			ActionListener listener) {
		SimpleButtonAction button = new SimpleButtonAction();
		// The text goes through the translator here, so callers pass it untranslated.
		button.setText(Translator.translate(text));
		// The icon is looked up with an empty directory and the name.
		button.setIcon(IconLoader2.loadIconFromDirAndName("", iconName, size));
		button.addActionListener(listener);
		// The button is added to the source only once it is set up.
		source.add(button);
		return button;
	}
}
