package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the step field of a transform panel: as the user types, the spinner's step follows the digit at the caret
public class StepKeyListener extends KeyAdapter {

	private final TransformPanel panel;

	public StepKeyListener(TransformPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// On release, so the field already holds the typed character.
		panel.updateStepSize();
	}
}
