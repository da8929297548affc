/*
 * Checks the DetailDialog: the message and the details go into two text areas, and a button shows
 * or hides the details while changing the dialog's minimum size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DetailDialogTest {

	// the dialog as its main makes it: the message, and the details that its second button shows and hides
	// (saveToFile stops at the hidden date pattern, DetailDialog strings[2])
	@Test
	void detailsButtonShowsAndHidesTheDetails() throws Exception {
		// The dialog is built and clicked inside invokeAndWait, so the checks run on the Swing
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			DetailDialog dialog = new DetailDialog("Import", "2 files failed", "a.cfg: unreadable\nb.cfg: empty", null);
			// find returns matches in component order, so the first text area is the message and
			// the second is the details.
			List<JTextArea> texts = SceneEditFrameTest.find(dialog.getContentPane(), JTextArea.class);
			assertEquals("2 files failed", texts.get(0).getText());
			assertEquals("a.cfg: unreadable\nb.cfg: empty", texts.get(1).getText());
			JScrollPane details = SceneEditFrameTest.find(dialog.getContentPane(), JScrollPane.class).get(0);
			// In that same order, the second button is the one that shows and hides the details.
			JButton detailsButton = SceneEditFrameTest.find(dialog.getContentPane(), JButton.class).get(1);
			assertFalse(details.isVisible());
			detailsButton.doClick();
			assertTrue(details.isVisible());
			// Showing the details sets the expanded minimum size, and hiding them sets the
			// collapsed size again.
			assertEquals(DetailDialog.expandedSize, dialog.getMinimumSize());
			detailsButton.doClick();
			assertFalse(details.isVisible());
			assertEquals(DetailDialog.collapsedSize, dialog.getMinimumSize());
			dialog.dispose();
		});
	}
}
