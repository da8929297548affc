/*
 * Refreshes the settings dialog when the language changes by updating its whole component tree,
 * then its tab icons.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

// a new language redraws the settings window
public class DialogRefresher implements Consumer<Locale> {

	private final SettingsDialog dialog;

	public DialogRefresher(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void accept(Locale locale) {
		// The given locale itself is not read here.
		SwingUtilities.updateComponentTreeUI(dialog);
		dialog.updateTabIcons();
	}
}
