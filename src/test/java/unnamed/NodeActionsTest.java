package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;

class NodeActionsTest {

	private MainWindow window;

	/**
	 * Entry i runs from i to i + 1 hours (3600000 ms each); for example, entry 2 covers 3600000 to
	 * 7200000. The sequence is added before the window is built, so the window shows it.
	 */
	private MainWindow windowWithSequence(Project2 project, int entries) throws Exception {
		Matrix4 t = new Matrix4();
		t.setIdentity();
		EntryRegistry r = new EntryRegistry(project, "1", "build", 0L, t);
		for (int i = 0; i < entries; i++) {
			Entry e = new Entry(r, project);
			e.setId(Integer.toString(i + 1));
			e.setName("task " + (i + 1));
			e.setTimes(i * 3600000L, (i + 1) * 3600000L);
			r.getEntries().add(e);
		}
		project.addSequence(r);
		SwingUtilities.invokeAndWait(() -> window = new MainWindow(project));
		return window;
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// answers the next question the program asks with its first button (yes / OK)
	private static Thread answerYes() {
		Thread t = new Thread(() -> {
			// Polls up to 100 × 50 ms, about 5 seconds.
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					// Only a showing dialog whose first content component is an option pane counts
					// as a question; its first button is taken to be yes or OK.
					if (w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponent(0) instanceof JOptionPane) {
						JButton yes = SceneEditFrameTest.find(d.getContentPane(), JButton.class).get(0);
						// Posted, because the test thread is blocked in invokeAndWait until this
						// click closes the modal question.
						SwingUtilities.invokeLater(yes::doClick);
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

	// a duplicate is a new sequence with copies of the entries, hidden until shown
	@Test
	void duplicatesASequenceWithItsEntries() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 2);
		EntryRegistry original = project.getSequences().get(0);
		// Duplicating asks no question, so no answering thread is needed.
		NodeActions.duplicateRegistry(project, original);
		assertEquals(2, project.getSequences().size());
		EntryRegistry copy = project.getSequences().get(1);
		assertNotSame(original, copy);
		assertFalse(copy.isVisible());
		assertEquals(2, copy.getEntries().size());
		assertNotSame(original.getEntries().get(0), copy.getEntries().get(0));
		// The copied entries belong to the copy, not to the original.
		assertSame(copy, copy.getEntries().get(0).getParent());
	}

	// removing an entry asks first, then takes it out of its sequence and of the hub
	@Test
	void removesAnEntryAfterAsking() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 2);
		Entry first = (Entry) project.getSequences().get(0).getEntries().get(0);
		// Started before the removal, which blocks in the modal question until it is answered.
		Thread answer = answerYes();
		SwingUtilities.invokeAndWait(() -> NodeActions.removeEntry(window, first));
		answer.join();
		assertEquals(1, project.getSequences().get(0).getEntries().size());
		assertFalse(project.getEntries().contains(first));
	}

	// disabling a sequence disables its entries; the clock runs on afterwards
	@Test
	void disablesASequenceAndLetsTheClockRunOn() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 2);
		EntryRegistry r = project.getSequences().get(0);
		SwingUtilities.invokeAndWait(() -> NodeActions.setRegistryEnabled(window, r, false));
		assertFalse(r.isVisible());
		for (EntryRecord e : r.getEntries()) {
			assertFalse(e.isEnabled());
		}
		// The disabled sequence is not among the changing ones, while the clock itself stays
		// active.
		assertFalse(window.getClockTask().isChanging(r));
		assertTrue(window.getClockTask().isActive());
	}

	// enabling needs each entry to pose a scene item and be linked to one, both picked in the sequence editor; then
	// all entries are enabled again
	@Test
	void enablesASequenceWhoseEntriesAreLinked() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 1);
		EntryRegistry r = project.getSequences().get(0);
		Entry e = (Entry) r.getEntries().get(0);
		e.setEnabled(false);
		SceneItem item = new SceneItem("crane", 1.0, null);
		project.getItems().add(item);
		SwingUtilities.invokeAndWait(() -> SequenceEditorPanelTest.pickItemsOfTheFirstEntry(window, r, item));
		// posted, so that a refusal (a modal message) fails the test rather than blocking it
		SwingUtilities.invokeLater(() -> NodeActions.setRegistryEnabled(window, r, true));
		// This waits until the posted task has run, since the event thread runs tasks in the order
		// they were posted.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(e.isEnabled());
		assertTrue(r.isVisible());
	}

	// purging a sequence removes it with its entries and its timeline group
	@Test
	void purgesASequence() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 2);
		EntryRegistry r = project.getSequences().get(0);
		Thread answer = answerYes();
		SwingUtilities.invokeAndWait(() -> NodeActions.purgeRegistry(window, r));
		answer.join();
		assertTrue(project.getSequences().isEmpty());
		assertTrue(project.getEntries().isEmpty());
		assertTrue(project.getGroups().isEmpty());
	}

	// the timeline window of a sequence is as high as its rows
	@Test
	void opensTheTimelineOfASequence() throws Exception {
		Project2 project = new Project2("p");
		windowWithSequence(project, 3);
		EntryRegistry r = project.getSequences().get(0);
		SwingUtilities.invokeAndWait(() -> NodeActions.openSummaryWindow(window, r));
		// Any showing window other than the main one is taken as the timeline, and the last one
		// found wins.
		SummaryPanel panel = null;
		for (Window w : Window.getWindows()) {
			if (w != window && w.isShowing()) {
				panel = (SummaryPanel) ((javax.swing.JScrollPane) ((javax.swing.JFrame) w).getContentPane().getComponent(0))
						.getViewport().getView();
			}
		}
		// The height is top + bottom + base, plus one row height for each of the three entries.
		assertEquals(ContentPanel.topHeight + ContentPanel.bottomHeight + ContentPanel.rowBaseHeight
				+ 3 * ContentPanel.rowHeight, panel.getContentHeight());
	}
}
