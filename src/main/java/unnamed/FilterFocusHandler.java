package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// the filter bar's hint text goes when the field gets the focus, and comes back when it is left empty
public class FilterFocusHandler extends FocusAdapter {

	private final FilterPanel panel;

	public FilterFocusHandler(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		String text = panel.textField.getText();
		// Only the hint is cleared; text the user typed stays when the field is entered again.
		if (text != null && text.equals(panel.originalText)) {
			panel.textField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		String text = panel.textField.getText();
		// Blanks alone count as empty, so the hint comes back.
		if (text == null || text.trim().isEmpty()) {
			panel.reset();
		}
	}
}
