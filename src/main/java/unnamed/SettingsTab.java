package unnamed;

import javax.swing.ImageIcon;

// the tabs of the settings window, in their order
public enum SettingsTab {
	/**
	 * The declaration order is the tab order; fromIndex depends on it.
	 */
	GENERAL("general"),
	SHARING("sharing"),
	BINDINGS("bindings"),
	INTERFACE("interface"),
	SYSTEM("system");

	private final String key;

	SettingsTab(String key) {
		this.key = key;
	}

	// the tab at the index, or null when there is none
	public static SettingsTab fromIndex(int index) {
		SettingsTab[] tabs = values();
		// An index out of range, negative ones included, gives null instead of throwing.
		return index >= 0 && index < tabs.length ? tabs[index] : null;
	}

	// the tab's title in the current language
	public String getTitle() {
		return Translator.translate("settings.tab." + key);
	}

	// the key of the tab's icon file (the folder tells its state)
	public String getIconPath() {
		return "settings_" + key;
	}

	public ImageIcon getIcon() {
		return IconLoader2.loadIconFromDirAndName("", getIconPath(), 24);
	}
}
