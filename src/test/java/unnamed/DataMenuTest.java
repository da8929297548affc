package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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

	// presses the Data menu's item; the press is posted, as what it opens may be modal
	private void press(String label) {
		JMenuItem item = SceneEditFrameTest.find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> label.equals(i.getText())).findFirst().orElseThrow();
		SwingUtilities.invokeLater(item::doClick);
	}

	// the component of the type in the windows that show (a window itself or inside one), once one shows
	private static <T extends Component> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				List<T> found = !w.isShowing() ? List.of() : type.isInstance(w) ? List.of(type.cast(w)) : SceneEditFrameTest.find(w, type);
				if (!found.isEmpty()) {
					return found.get(0);
				}
			}
			Thread.sleep(50);
		}
		return fail("no " + type.getSimpleName() + " showed");
	}

	// picks the file in the file chooser that shows
	private static void choose(Path file) throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		});
	}

	// the message of the message window that shows, which is then closed
	private static Object message() throws Exception {
		JOptionPane pane = showing(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage();
	}

	// Data > Choose datasets lists the datasets of the model: a group and the two in it
	@Test
	void chooseDatasetsListsTheDatasetsOfTheModel() throws Exception {
		Dataset group = new Dataset("group", Application.getContext().getDatasetFactory().getAll(), null);
		new Dataset("walls", group, null);
		new Dataset("pipes", group, null);
		press("Choose datasets");
		ColumnChooserDialog dialog = showing(ColumnChooserDialog.class);
		assertEquals(3, dialog.getTableModel().getRowModel().getRowCount());
	}

	// Data > Synchronise data folder reads the run's data folder into the import table (the dialog's own layout
	// stops at its hidden icon folder, ImportDialog:232)
	@Test
	void synchroniseShowsTheFilesOfTheDataFolder() throws Exception {
		Path data = Files.createDirectories(Preferences.getCurrent().getDataDir());
		Files.writeString(data.resolve("a.csv"), "x");
		Files.writeString(data.resolve("b.csv"), "y");
		press("Synchronise data folder");
		ImportDialog dialog = showing(ImportDialog.class);
		assertEquals(2, dialog.importer.table.getRowCount());
	}

	// Data > Convert CAD file on a chosen file: the CAD library's licence refuses, and the user is told there is no dataset
	@Test
	void cadConversionOfAChosenFileEndsAtTheCadLicence() throws Exception {
		Path cad = Files.writeString(dir.resolve("pump.cad"), "assembly Pump\nend\n");
		press("Convert CAD file");
		choose(cad);
		assertEquals("No dataset from pump.cad (CAD licence refused or conversion failed)", message());
		assertTrue(Application.getContext().getDatasetFactory().getAll().isLeaf());
	}

	// Data > Import image records and Store datasets: the SQL helpers' table and column names are hidden, so no
	// record and no dataset goes into the embedded database
	@Test
	void databaseEntriesStopAtTheHiddenNamesOfTheirTables() throws Exception {
		Path records = dir.resolve("records.xlsx");
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(records)) {
			book.createSheet().createRow(0).createCell(0).setCellValue("NAME");
			book.write(out);
		}
		press("Import image records");
		choose(records);
		assertEquals("No image records imported from records.xlsx", message());
		new Dataset("walls", Application.getContext().getDatasetFactory().getAll(), null);
		press("Store datasets");
		assertEquals("Datasets stored: 0 of 1", message());
	}

	// Data > Fit settings shows the property sheet of the run's fit settings, the FeatureFlags the start makes (its load
	// stops at the hidden file name, FeatureFlags:195): three choices each for drawn, drawn in map and drawn in 3D, four
	// for showing the name; the name, the creator and the date, the last two read-only. An edit of the sheet's settings
	// reaches the start's save (which stops at its hidden file name, FeatureFlags:463)
	@Test
	void fitSettingsShowTheRunsOwnSettings() throws Exception {
		assertThrows(NullPointerException.class, ProjectLauncher::startFitSettings);
		press("Fit settings");
		BasePanel sheet = showing(BasePanel.class);
		assertEquals(13, SceneEditFrameTest.find(sheet, JToggleButton.class).size());
		List<JTextField> fields = SceneEditFrameTest.find(sheet, JTextField.class);
		assertEquals(List.of(true, false, false), fields.stream().map(JTextField::isEditable).toList());
		boolean constraint = FeatureFlags.sphereRadiusConstraint;
		try {
			NullPointerException stop = assertThrows(NullPointerException.class,
					() -> sheet.target.setValue(SettingName.SPHERE_ENABLE_RADIUS_CONSTRAINT, !constraint, true));
			assertTrue(Arrays.stream(stop.getStackTrace())
					.anyMatch(f -> f.getClassName().equals("unnamed.FeatureFlags") && f.getMethodName().equals("saveToFile")));
		} finally {
			FeatureFlags.sphereRadiusConstraint = constraint;
		}
	}
}
