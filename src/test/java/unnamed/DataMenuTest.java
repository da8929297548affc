package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataMenuTest {

	@TempDir
	Path dir;

	private ContentPane frame;

	// the main window's frame as MainWindow2 builds it, in a run whose work folder is the test's
	@BeforeEach
	void start() throws Exception {
		Preferences.setCurrent(new Preferences(dir));
		new AppContext();
		Application.setContext(new Context(null, null));
		SwingUtilities.invokeAndWait(() -> frame = new ContentPane(null));
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// presses the Data menu's item (posted, as its window may be modal) and gives the window of the type it shows
	private <T extends Window> T press(String label, Class<T> type) throws Exception {
		JMenuItem item = SceneEditFrameTest.find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> label.equals(i.getText())).findFirst().orElseThrow();
		SwingUtilities.invokeLater(item::doClick);
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		return fail(label + " showed no " + type.getSimpleName());
	}

	// Data > Choose datasets lists the datasets of the model: two in an open group
	@Test
	void chooseDatasetsListsTheDatasetsOfTheModel() throws Exception {
		Dataset group = new Dataset("group", Application.getContext().getDatasetFactory().getAll(), null);
		group.setLocked(true);
		new Dataset("walls", group, null);
		new Dataset("pipes", group, null);
		ColumnChooserDialog dialog = press("Choose datasets", ColumnChooserDialog.class);
		assertEquals(2, dialog.getTableModel().getRowModel().getRowCount());
	}

	// Data > Synchronise data folder reads the run's data folder into the import table (the dialog's own layout
	// stops at its hidden icon folder, ImportDialog:232)
	@Test
	void synchroniseShowsTheFilesOfTheDataFolder() throws Exception {
		Path data = Files.createDirectories(Preferences.getCurrent().getDataDir());
		Files.writeString(data.resolve("a.csv"), "x");
		Files.writeString(data.resolve("b.csv"), "y");
		ImportDialog dialog = press("Synchronise data folder", ImportDialog.class);
		assertEquals(2, dialog.importer.table.getRowCount());
	}
}
