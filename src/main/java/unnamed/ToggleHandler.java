package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the main window's keep-on-top button: the window stays on top while the button is selected
public class ToggleHandler extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final MainWindow2 window;

	public ToggleHandler(MainWindow2 window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When there is no button, the window is not on top; the choice is also kept in the static
		// alwaysOnTop flag.
		boolean onTop = window.toggleButton != null && window.toggleButton.isSelected();
		MainWindow2.alwaysOnTop = onTop;
		window.get().setAlwaysOnTop(onTop);
	}
}
