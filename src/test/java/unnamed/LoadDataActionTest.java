/*
 * Drives items of the first menu of a MainWindow over a new project. A helper thread waits for a
 * file chooser to show, selects the given files and approves them, while the click runs on the
 * event thread. The tests then read the sequences of the window's data hub and the window's tree.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadDataActionTest {

	@TempDir
	Path dir;

	private MainWindow window;

	@AfterEach
	void close() throws Exception {
		// Every window, including any chooser left open, is disposed on the event thread so none
		// carries over to the next test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// picks the files in the next file chooser that shows and approves them
	static Thread choose(File... files) {
		// Polls up to 200 times, 50 ms apart (about 10 seconds), for a showing window that holds a
		// JFileChooser, and acts on the first one found. If none shows, or the thread is
		// interrupted, it ends without choosing.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					List<JFileChooser> choosers = w.isShowing() ? SceneEditFrameTest.find((Container) w, JFileChooser.class) : List.of();
					if (!choosers.isEmpty()) {
						JFileChooser chooser = choosers.get(0);
						// The selection is posted to the event thread. That thread is busy running
						// the chooser's modal loop, which still dispatches posted events.
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFiles(files);
							chooser.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.start();
		return t;
	}

	private void runMenuItem(String text, File... files) throws Exception {
		SwingUtilities.invokeAndWait(() -> window = new MainWindow(new Project2("p")));
		// The item is looked up by its text in the first menu of the menu bar.
		JMenuItem item = SceneEditFrameTest.find(window.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
		// The chooser thread is started before the click, because the click blocks until the
		// chooser is closed.
		Thread chooser = choose(files);
		SwingUtilities.invokeAndWait(item::doClick);
		// Joined so the test reads the hub only after the chooser thread has finished.
		chooser.join();
	}

	// the data menu's "Load configuration..." reads each chosen configuration file, a sequence per line, into
	// the data hub, and the window's tree shows them
	@Test
	void loadsConfigurationFilesIntoTheDataHub() throws Exception {
		// The blank line in a.cfg gives no sequence, so two files give three names.
		Path a = Files.writeString(dir.resolve("a.cfg"), "Survey\n\nScan\n");
		Path b = Files.writeString(dir.resolve("b.cfg"), "Export\n");
		runMenuItem("Load configuration...", a.toFile(), b.toFile());
		List<String> names = window.getDataHub().getSequences().stream().map(EntryRegistry::getName).toList();
		assertEquals(List.of("Survey", "Scan", "Export"), names);
		assertTrue(window.isInitialized());
		assertTrue(window.isVisible());
		// The tree's root has one child per loaded sequence.
		assertEquals(3, window.getTree().getModel().getChildCount(window.getTree().getModel().getRoot()));
	}

	// "Load data..." takes lines "name,start"; a line without a start is left out and the import reports it
	@Test
	void loadsDataFilesAndLeavesOutBadLines() throws Exception {
		// The space after the comma is accepted, giving a start of 3600000 ms; the second line has
		// no start and is left out.
		Path data = Files.writeString(dir.resolve("d.csv"), "Morning, 3600000\nno start here\n");
		runMenuItem("Load data...", data.toFile());
		List<EntryRegistry> sequences = window.getDataHub().getSequences();
		assertEquals(1, sequences.size());
		assertEquals("Morning", sequences.get(0).getName());
		assertEquals(3600000L, sequences.get(0).getStart().getTimeInMillis());
		// Unlike loading a configuration, loading data leaves the window not initialized.
		assertFalse(window.isInitialized());
	}

}
