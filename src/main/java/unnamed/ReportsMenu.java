package unnamed;

import java.nio.file.Path;
import java.util.function.BiConsumer;

/**
 * The main window's menu of the reports on the current dataset that nothing else writes: the text report (with the
 * detail file of its rings), the text and the data files of its groups, and the XML export. Each writes into the
 * folder the user chooses.
 */
public final class ReportsMenu {

	private ReportsMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Reports", "Text report", () -> write(frame,
				(folder, dataset) -> ReportWriter.exportWithoutFlags(folder.resolve("report.txt").toFile(), dataset, null)));
		frame.addEntry("Reports", "Group text files", () -> write(frame,
				(folder, dataset) -> ReportWriter.writeGroupsChecked(folder, ReportWriter.groupByKey(dataset))));
		frame.addEntry("Reports", "Group data files", () -> write(frame,
				(folder, dataset) -> ReportWriter.writeAllGroups(folder, ReportWriter.groupByKey(dataset))));
		frame.addEntry("Reports", "XML", () -> write(frame,
				(folder, dataset) -> ReportWriter.exportXml(folder.resolve("report.xml").toFile(), dataset, null)));
	}

	// the report on the current dataset, into the folder chosen (nothing without a dataset or a choice)
	private static void write(ContentPane frame, BiConsumer<Path, Dataset> report) {
		Dataset dataset = AppSession.currentDataset();
		Path folder = dataset == null ? null : FileChooser.choose("Reports", null, frame);
		if (folder != null) {
			report.accept(folder, dataset);
		}
	}
}
