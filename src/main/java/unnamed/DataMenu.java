package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * The main window's menu of the data windows and jobs that nothing else opens: the choice of datasets to add,
 * the synchronisation of the data folder, the import of files and the conversion of a CAD file into the model.
 * Each opens over the main window, with the context and the preferences of the run.
 */
public final class DataMenu {

	private DataMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Data", "Choose datasets", () -> new ColumnChooserDialog(frame, AppContext.get(), Preferences.getCurrent())
				.showAt(frame));
		frame.addEntry("Data", "Synchronise data folder", () -> new ImportDialog(AppContext.get(), Preferences.getCurrent()).open(frame));
		frame.addEntry("Data", "Import files", () -> ImportDialog2.open(frame, AppContext.get(), Preferences.getCurrent()));
		frame.addEntry("Data", "Convert CAD file", () -> {
			File file = AppContext.get().getUi().getFileChooser().open();
			if (file != null) {
				ExportOptions options = new ExportOptions(AppContext.get(), file);
				options.setAttachment(Application.getContext().getDatasetFactory().getAll().getAttachment());
				Dataset dataset = NativeModelExport.exportModel(file, FormatType.MSZ.name(), options);
				JOptionPane.showMessageDialog(frame, dataset != null ? "Converted into " + dataset.getName()
						: "No dataset from " + file.getName() + " (CAD licence refused or conversion failed)");
			}
		});
	}
}
