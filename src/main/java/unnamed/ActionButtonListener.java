package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

// the action button of the split pane tool bar: the split goes back to its preferred sizes and the dialogs are redrawn
public class ActionButtonListener implements ActionListener {

	private final SplitPaneToolbar toolbar;
	private final DialogRegistry controller;
	private final String command;
	private final JButton button;

	public ActionButtonListener(SplitPaneToolbar toolbar, DialogRegistry controller, String command, JButton button) {
		this.toolbar = toolbar;
		this.controller = controller;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JSplitPane split = toolbar.getSplitPane();
		// The tool bar may have no split pane; then only the dialogs are updated.
		if (split != null) {
			split.resetToPreferredSizes();
		}
		if (controller != null) {
			// The command of this button tells the registry which dialogs to update.
			controller.update(command);
		}
		// The button is deselected after every click, so it acts as a push button, not a toggle.
		button.setSelected(false);
	}
}
