package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

// the render tab of the scene settings window: its rows laid out along the axis; shown, it syncs its colour mode
public class RenderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final SettingsDialog2 dialog;
	private final Runnable modeSync;

	public RenderPanel(SettingsDialog2 dialog, int axis, Runnable modeSync) {
		this.dialog = dialog;
		this.modeSync = modeSync;
		// The axis is a BoxLayout constant; BoxLayout must be given this panel as its target.
		setLayout(new BoxLayout(this, axis));
	}

	public SettingsDialog2 getDialog() {
		return dialog;
	}

	// shows the mode the colour pipeline is in
	public void syncMode() {
		modeSync.run();
	}

	// hides the panel
	public void closePanel() {
		// The panel stays in its parent and can be shown again.
		setVisible(false);
	}
}
