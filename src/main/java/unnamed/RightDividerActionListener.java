package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// the right one-touch button of the split pane's divider: the main side comes back: the main toggle follows, and the dialogs are redrawn
public class RightDividerActionListener implements ActionListener {

	private final SplitPaneToolbar toolbar;
	private final DialogRegistry controller;
	private final String command;
	private final JButton button;

	public RightDividerActionListener(SplitPaneToolbar toolbar, DialogRegistry controller, String command, JButton button) {
		this.toolbar = toolbar;
		this.controller = controller;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Either reference may be null; each step is skipped on its own when its target is
		// missing.
		if (toolbar.mainToggle != null) {
			toolbar.mainToggle.setSelected(true);
		}
		if (controller != null) {
			// The command given at construction is passed on every click, whatever the event
			// carries.
			controller.update(command);
		}
	}
}
