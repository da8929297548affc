package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// the left one-touch button of the split pane's divider: the main side folds away: the main toggle follows, and the dialogs are redrawn
public class LeftDividerActionListener implements ActionListener {

	private final SplitPaneToolbar toolbar;
	private final DialogRegistry controller;
	private final String command;
	private final JButton button;

	public LeftDividerActionListener(SplitPaneToolbar toolbar, DialogRegistry controller, String command, JButton button) {
		this.toolbar = toolbar;
		this.controller = controller;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The toggle and the registry may be null; each step is skipped then.
		if (toolbar.mainToggle != null) {
			toolbar.mainToggle.setSelected(false);
		}
		if (controller != null) {
			// The command given at construction is passed on unchanged.
			controller.update(command);
		}
	}
}
