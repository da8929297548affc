package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// the buttons of the choice dialog follow the row selected in its table
public class ChoiceSelectionListener implements ListSelectionListener {

	private final EntryDialog dialog;

	public ChoiceSelectionListener(EntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the last event of a selection gesture updates the buttons, not each step in
		// between.
		if (!e.getValueIsAdjusting()) {
			dialog.updateButtons();
		}
	}
}
