package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The main window's menu of the data windows and jobs that nothing else opens: the choice of datasets to add,
 * the synchronisation of the data folder, the import of files, the conversion of a CAD file into the model, and
 * the embedded database's tables (image records imported from a workbook, the model's datasets stored) and the
 * property sheet of the fit settings. Each opens over the main window, with the context and the preferences of
 * the run.
 */
public final class DataMenu {

	private DataMenu() {
	}

	public static void addTo(ContentPane frame) {
		// Each entry builds its window only when chosen, using the context and preferences current
		// at that moment.
		frame.addEntry("Data", "Choose datasets", () -> new ColumnChooserDialog(frame, AppContext.get(), Preferences.getCurrent())
				.showAt(frame));
		frame.addEntry("Data", "Synchronise data folder", () -> new ImportDialog(AppContext.get(), Preferences.getCurrent()).open(frame));
		frame.addEntry("Data", "Import files", () -> ImportDialog2.open(frame, AppContext.get(), Preferences.getCurrent()));
		frame.addEntry("Data", "Convert CAD file", () -> {
			File file = AppContext.get().getUi().getFileChooser().open();
			if (file != null) {
				ExportOptions options = new ExportOptions(AppContext.get(), file);
				options.setAttachment(Application.getContext().getDatasetFactory().getAll().getAttachment());
				// A null dataset stands for both a refused CAD licence and a failed conversion;
				// the message cannot tell them apart.
				Dataset dataset = NativeModelExport.exportModel(file, FormatType.MSZ.name(), options);
				JOptionPane.showMessageDialog(frame, dataset != null ? "Converted into " + dataset.getName()
						: "No dataset from " + file.getName() + " (CAD licence refused or conversion failed)");
			}
		});
		frame.addEntry("Data", "Import image records", () -> {
			File file = AppContext.get().getUi().getFileChooser().open();
			if (file != null) {
				String user = Preferences.getCurrent().getUserName();
				// The database and the workbook both close when the block ends, also on failure.
				try (Database db = Database.open(Preferences.getCurrent()); XSSFWorkbook book = new XSSFWorkbook(file)) {
					// The import runs only after the user's records have been cleared; if clearing
					// fails, nothing is imported.
					boolean imported = RecordSqlHelper.clearRecords(db, user) && RecordSqlHelper.importWorkbook(db, user, book);
					JOptionPane.showMessageDialog(frame, (imported ? "Image records imported from " : "No image records imported from ")
							+ file.getName());
				} catch (IOException | InvalidFormatException e) {
					// Read failures are only logged, and no message is shown.
					Log.log.error(Log.stackTrace(e));
				}
			}
		});
		frame.addEntry("Data", "Store datasets", () -> {
			String user = Preferences.getCurrent().getUserName();
			// An array, because a lambda can change a local only through an element: [0] counts
			// stored datasets, [1] counts datasets seen.
			int[] stored = { 0, 0 };
			try (Database db = Database.open(Preferences.getCurrent())) {
				// The user's table is emptied first, so storing replaces the earlier rows rather
				// than adding to them.
				StatementHelper.clearTable(db, user);
				Application.getContext().getDatasetFactory().getAll().forEachChild(group -> group.visitDatasets(d -> {
					stored[0] += StatementHelper.insertItem(db, user, d) ? 1 : 0;
					stored[1]++;
				}));
			}
			JOptionPane.showMessageDialog(frame, "Datasets stored: " + stored[0] + " of " + stored[1]);
		});
		frame.addEntry("Data", "Fit settings", () -> {
			// the property sheet of a Configurable: the view its class's factory makes of it
			BasePanel sheet = new BasePanel(AppContext.get()) {
				{
					ViewFactory builder = new PropertyPanelBuilder() {
					};
					// Each listed Configurable class gets the same builder; refresh looks the
					// factory up by the target's exact class.
					for (Class<? extends Configurable> type : List.of(FeatureFlags.class, Project2.class, EmptyConfigurable.class)) {
						registerFactory(type, builder);
					}
				}

				@Override
				public void refresh() {
					// The sheet is rebuilt from scratch on every refresh.
					removeAll();
					add(viewFactories.get(target.getClass()).createView(target));
				}
			};
			sheet.setTarget(App.getInstance().getService(FeatureFlags.class));
			sheet.refresh();
			JOptionPane.showMessageDialog(frame, sheet, "Fit settings", JOptionPane.PLAIN_MESSAGE);
		});
	}
}
