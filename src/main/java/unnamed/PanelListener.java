package unnamed;

import java.awt.event.ActionListener;

// what a panel's buttons tell their clicks to; it also gives the settings the panel is built from
public interface PanelListener extends ActionListener {

	/**
	 * One object serves a panel twice over: it receives the button clicks and gives the settings.
	 */
	Preferences getSettings();
}
