package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The main window's menu of the data windows that nothing else opens: the choice of datasets to add, the
 * synchronisation of the data folder and the import of files. Each opens over the main window, with the
 * context and the preferences of the run.
 */
public final class DataMenu {

	private DataMenu() {
	}

	public static void addTo(ContentPane frame) {
		JMenu menu = new JMenu("Data");
		add(menu, "Choose datasets", () -> new ColumnChooserDialog(frame, AppContext.get(), Preferences.getCurrent())
				.showAt(frame));
		add(menu, "Synchronise data folder", () -> new ImportDialog(AppContext.get(), Preferences.getCurrent()).open(frame));
		add(menu, "Import files", () -> ImportDialog2.open(frame, AppContext.get(), Preferences.getCurrent()));
		frame.getJMenuBar().add(menu);
	}

	private static void add(JMenu menu, String label, Runnable action) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}
}
