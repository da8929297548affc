package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewControlDockableTest {

	// on a touch screen the dockable makes no actions of its own (no history buttons): an image shown in its view
	// changes the history, which the dockable takes without its buttons and keeps the image; it had thrown
	@Test
	void touchScreenDockableTakesAHistoryChangeWithoutButtons(@TempDir Path dir) throws Exception {
		Preferences before = Preferences.getCurrent();
		Preferences preferences = new Preferences(dir);
		preferences.setStored(BooleanPref.TOUCH_SCREEN.getKey(), "true");
		Preferences.setCurrent(preferences);
		try {
			ImageReader2 image = new ImageReader2(dir.resolve("a.png"));
			ViewControlDockable[] dockable = new ViewControlDockable[1];
			SwingUtilities.invokeAndWait(() -> {
				dockable[0] = new ViewControlDockable(AppHost.of(new ContentPane(null)), 0, "view");
				dockable[0].getView().setImageReader(image);
			});
			assertEquals(image, dockable[0].getView().getImageReader());
		} finally {
			Preferences.setCurrent(before);
		}
	}
}
