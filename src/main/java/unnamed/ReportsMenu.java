package unnamed;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The main window's menu of the reports on the current dataset that nothing else writes: the text report (with the
 * detail file of its rings), the text and the data files of its groups, and the XML export. Each writes into the
 * folder the user chooses. The report tables show the groups in tabs over the main window.
 */
public final class ReportsMenu {

	private ReportsMenu() {
	}

	public static void addTo(ContentPane frame) {
		// Each entry goes through write, so it does nothing without a dataset or a chosen folder.
		frame.addEntry("Reports", "Text report", () -> write(frame,
				(folder, dataset) -> ReportWriter.exportWithoutFlags(folder.resolve("report.txt").toFile(), dataset, null)));
		frame.addEntry("Reports", "Group text files", () -> write(frame,
				(folder, dataset) -> ReportWriter.writeGroupsChecked(folder, ReportWriter.groupByKey(dataset))));
		frame.addEntry("Reports", "Group data files", () -> write(frame,
				(folder, dataset) -> ReportWriter.writeAllGroups(folder, ReportWriter.groupByKey(dataset))));
		frame.addEntry("Reports", "XML", () -> write(frame,
				(folder, dataset) -> ReportWriter.exportXml(folder.resolve("report.xml").toFile(), dataset, null)));
		frame.addEntry("Reports", "Report tables", () -> showTables(frame));
	}

	// the groups of the current dataset, a table in a tab each, in a dialog over the main window
	private static void showTables(ContentPane frame) {
		JPanel tabs = new JPanel(new BorderLayout());
		TabbedPanelBuilder builder = new TabbedPanelBuilder(tabs);
		// The tabs follow the order of the map that groupByKey returns.
		for (Map.Entry<String, List<Attribute>> group : ReportWriter.groupByKey(AppSession.currentDataset()).entrySet()) {
			// Each tab gets its own settings map and table.
			builder.buildTablePanel(new GroupReport(group.getKey(), group.getValue()), new PropertyMap(), new SortableTable());
		}
		// A JDialog made this way is modeless, so setVisible returns at once.
		JDialog dialog = new JDialog(frame, "Report tables");
		dialog.add(tabs);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	// the report on the current dataset, into the folder chosen (nothing without a dataset or a choice)
	private static void write(ContentPane frame, BiConsumer<Path, Dataset> report) {
		Dataset dataset = AppSession.currentDataset();
		// The chooser is shown only when there is a dataset.
		Path folder = dataset == null ? null : FileChooser.choose("Reports", null, frame);
		if (folder != null) {
			report.accept(folder, dataset);
		}
	}
}
