package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the main window's Reports menu: the reports on the current dataset, into the folder chosen
class ReportsMenuTest {

	@AfterEach
	void clear() {
		AppSession.setCurrentDataset(null);
	}

	// presses Reports > label and chooses the folder in the chooser it opens
	private static void report(String label, Path folder) {
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JFileChooser c) {
					timer.stop();
					c.setSelectedFile(folder.toFile());
					c.approveSelection();
				}
			}
		});
		timer.start();
		ToolsMenuTest.press("Reports", label);
	}

	// each report on a dataset with a ring stops at a hidden string: the text report at its date pattern (ReportWriter
	// strings[109]); the group files at their date line (DateTimeUtil's default pattern, lookupStrings[14]) once the
	// group's file (named by the group, its extension hidden: strings[26] and [34]) is made; the XML at its root's
	// name (strings[37]), where the export answers false and writes no file
	@Test
	void reportsStopAtTheirHiddenStrings(@TempDir Path dir) throws Exception {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		Ring ring = new Ring(null, context);
		ring.addPoint(new geometry.CustomScale(0f, 0f, 0f));
		ring.addPoint(new geometry.CustomScale(1f, 0f, 0f));
		dataset.add(ring);
		AppSession.setCurrentDataset(dataset);
		assertThrows(NullPointerException.class, () -> report("Text report", dir));
		for (String files : new String[] { "Group text files", "Group data files" }) {
			Path folder = Files.createDirectory(dir.resolve(files));
			assertThrows(NullPointerException.class, () -> report(files, folder));
			assertTrue(Files.exists(folder.resolve(ring.getGroupKey())), files);
		}
		report("XML", dir);
		assertFalse(Files.exists(dir.resolve("report.xml")));
	}

	// Reports > Report tables builds a tab per group of the current dataset (TabbedPanelBuilder.buildTablePanel on the
	// group's table) and stops at its filter bar: the builder's default tab titles (strings[11], [2], [1]) are null
	@Test
	void reportTablesStopAtTheFilterBar() {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		dataset.add(new Ring(null, context));
		AppSession.setCurrentDataset(dataset);
		StackTraceElement[] stack = assertThrows(NullPointerException.class,
				() -> ToolsMenuTest.press("Reports", "Report tables")).getStackTrace();
		assertEquals("buildFilters", stack[0].getMethodName());
		assertEquals("buildTablePanel", stack[3].getMethodName());
	}
}
