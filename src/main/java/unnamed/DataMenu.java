package unnamed;

/**
 * The main window's menu of the data windows that nothing else opens: the choice of datasets to add, the
 * synchronisation of the data folder and the import of files. Each opens over the main window, with the
 * context and the preferences of the run.
 */
public final class DataMenu {

	private DataMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Data", "Choose datasets", () -> new ColumnChooserDialog(frame, AppContext.get(), Preferences.getCurrent())
				.showAt(frame));
		frame.addEntry("Data", "Synchronise data folder", () -> new ImportDialog(AppContext.get(), Preferences.getCurrent()).open(frame));
		frame.addEntry("Data", "Import files", () -> ImportDialog2.open(frame, AppContext.get(), Preferences.getCurrent()));
	}
}
