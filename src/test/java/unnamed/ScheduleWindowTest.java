package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;

// the schedule window: its selection is the controller's (the item an entry poses or links is attached to it), and
// it shows the notification cards
class ScheduleWindowTest {

	private final Project2 project = new Project2("p");
	private final SceneItem crane = new SceneItem("crane", 1.0, null);
	private MainWindow window;
	private Entry entry;

	// a window on a sequence with an entry that poses and links the crane (both picked in the sequence editor)
	private void openWindow() throws Exception {
		Matrix4 t = new Matrix4();
		t.setIdentity();
		// The identity transform places the sequence at the origin.
		EntryRegistry r = new EntryRegistry(project, "1", "build", 0L, t);
		entry = new Entry(r, project);
		entry.setName("lift");
		entry.setTimes(0L, 3600000L);
		r.getEntries().add(entry);
		project.addSequence(r);
		project.getItems().add(crane);
		SwingUtilities.invokeAndWait(() -> {
			window = new MainWindow(project);
			SequenceEditorPanelTest.pickItemsOfTheFirstEntry(window, r, crane);
		});
	}

	// the user selects the entry in the tree
	private void selectEntry() {
		window.getTree().setSelectionRow(1);
	}

	/**
	 * Every item with the label is clicked, not only the first one.
	 */
	private static void press(Container menu, String label) {
		for (JMenuItem item : SceneEditFrameTest.find(menu, JMenuItem.class)) {
			if (label.equals(item.getText())) {
				item.doClick();
			}
		}
	}

	/**
	 * Returns the first showing window of the type, or null if none is showing.
	 */
	private static <T extends Window> T opened(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		// All windows are disposed, so the next test's lookups through Window.getWindows find none
		// left over.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// "Link to the selection" on the entry attaches its linked item to the selected entry
	@Test
	void linksTheItemToTheSelection() throws Exception {
		openWindow();
		SwingUtilities.invokeAndWait(() -> {
			selectEntry();
			press(window.createNodeMenu(entry), "Link to the selection");
		});
		assertSame(entry, project.getController().getAttachment(crane));
	}

	// the scene window's constraint button attaches the chosen item to the selection
	@Test
	void constrainsTheItemToTheSelection() throws Exception {
		openWindow();
		SwingUtilities.invokeAndWait(() -> {
			// Menu 1 is the Windows menu. The entry is selected after the scene window opens, and
			// that window's button 0 is the constraint button.
			press(window.getJMenuBar().getMenu(1).getPopupMenu(), "Scene measurements...");
			selectEntry();
			SceneEditFrameTest.find(opened(SceneEditFrame.class).getContentPane(), JButton.class).get(0).doClick();
		});
		assertSame(entry, project.getController().getAttachment(crane));
	}

	// "Pose..." on an entry that poses an item reads the model open (the schedule window makes it the current one),
	// then stops where the item's first child matrix is read under a hidden key (StringFormats.firstChildMatrix)
	@Test
	void posesTheItemUpToItsHiddenMatrixKey() throws Exception {
		// The current application is cleared, so the one the schedule window makes is used.
		Application.setCurrent(null);
		openWindow();
		SwingUtilities.invokeAndWait(() -> {
			NullPointerException stop = assertThrows(NullPointerException.class,
					() -> press(window.createNodeMenu(entry), "Pose..."));
			// The exact text is Java's helpful NullPointerException message for the field read.
			assertEquals("Cannot read field \"m00\" because \"m1\" is null", stop.getMessage());
		});
	}

	// Windows > Notifications... shows the selector; its add button makes a card of the kind chosen, reporting to the
	// schedule window, and each kind stops in its constructor where it loads its hidden icon
	@Test
	void addsACardOfTheKindChosenUpToItsHiddenIcon() throws Exception {
		openWindow();
		SwingUtilities.invokeAndWait(() -> {
			press(window.getJMenuBar().getMenu(1).getPopupMenu(), "Notifications...");
			SelectorPanel selector = (SelectorPanel) opened(JDialog.class).getContentPane();
			for (String card : new String[] { "ListEditorPanel", "MessagePanel" }) {
				// In the combo box, index 0 is ListEditorPanel and index 1 is MessagePanel.
				selector.getComboBox().setSelectedIndex(card.equals("MessagePanel") ? 1 : 0);
				NullPointerException stop = assertThrows(NullPointerException.class, selector.getAddButton()::doClick);
				assertTrue(Arrays.stream(stop.getStackTrace())
						.anyMatch(f -> f.getClassName().equals("unnamed." + card) && f.getMethodName().equals("<init>")));
			}
			// No card is added, since each constructor throws.
			assertEquals(0, selector.getListPanel().getComponentCount());
		});
	}
}
