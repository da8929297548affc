package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// the render panel taking the focus syncs its colour mode; losing it, it updates the views
public class RenderFocusHandler implements FocusListener {

	private final SettingsDialog2 dialog;
	private final Runnable colorUpdater;
	private final Runnable modeSync;

	public RenderFocusHandler(SettingsDialog2 dialog, Runnable colorUpdater, Runnable modeSync) {
		this.dialog = dialog;
		this.colorUpdater = colorUpdater;
		this.modeSync = modeSync;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// This runs on every focus gain, not only the first.
		modeSync.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// This runs on every focus loss.
		colorUpdater.run();
	}
}
