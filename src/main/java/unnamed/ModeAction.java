package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// a mode button of the clock window's tool bar: pressed, it is the one selected among its tool bar's buttons
public class ModeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final TimerFrame frame;

	public ModeAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events not coming from a button are ignored, and nothing is repainted for them.
		if (!(e.getSource() instanceof AbstractButton button)) {
			return;
		}
		Container bar = button.getParent();
		if (bar != null) {
			for (Component c : bar.getComponents()) {
				if (c instanceof AbstractButton other) {
					// Every button of the same parent is deselected except the pressed one,
					// including buttons bound to other actions.
					other.setSelected(other == button);
				}
			}
		} else {
			// A button with no parent just gets selected.
			button.setSelected(true);
		}
		// Repaints so that the frame shows the new mode.
		frame.repaint();
	}
}
