package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

// the help button of a window: pressed, it shows the button's help text over the window
public class ToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Component owner;

	public ToggleAction(Component owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton button) {
			// After a press the button ends unselected: it is selected only while the help dialog
			// is open.
			button.setSelected(!button.isSelected());
			if (button.isSelected()) {
				// The message dialog is modal, so the button is cleared only once it closes.
				JOptionPane.showMessageDialog(owner, button.getToolTipText());
				button.setSelected(false);
			}
		}
	}
}
