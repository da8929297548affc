package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProgressDialog2Test
{
	// show(), as the folder import of the main window calls it, posts the showing once: the window is up after it ran
	@Test
	@SuppressWarnings("deprecation")
	void showPutsTheWindowUp() throws Exception
	{
		ProgressDialog2 dialog = new ProgressDialog2(PanelFactory.getInstance());
		try
		{
			dialog.show();
			// The event queue is flushed twice, so the posted showing has run before isShowing is
			// read.
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(dialog.isShowing());
		}
		finally
		{
			// The dialog is disposed on the event thread even when the assert fails.
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
