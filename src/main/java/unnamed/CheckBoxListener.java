package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

// the edit box of the sequence editor: while it is on, the fields of its form can be edited
public class CheckBoxListener implements ActionListener {

	private final SequenceEditorPanel editor;
	private final JPanel panel;

	public CheckBoxListener(SequenceEditorPanel editor, JPanel panel) {
		this.editor = editor;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source must be a button, or the cast throws.
		boolean on = ((AbstractButton) e.getSource()).isSelected();
		if (editor.formPanel != null) {
			// Only direct children change; the fields inside nested containers keep their state.
			for (Component c : editor.formPanel.getComponents()) {
				c.setEnabled(on);
			}
		}
		// The panel given at construction is laid out again, even when there is no form.
		panel.revalidate();
		panel.repaint();
	}
}
