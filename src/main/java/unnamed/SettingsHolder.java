package unnamed;

// what the render panel of the scene settings window remembers while hidden: the colour mode chosen (null: none yet)
public class SettingsHolder {

	private final SettingsDialog2 dialog;
	/**
	 * Null until a colour mode is chosen; callers write the field directly.
	 */
	public Boolean colorMode;

	public SettingsHolder(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	public SettingsDialog2 getDialog() {
		return dialog;
	}
}
