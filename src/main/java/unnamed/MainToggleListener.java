package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The main toggle of the split pane tool bar: while it is selected the split pane shows its main (left) side, else it
 * folds it away; the toggle shows its long text while selected and its short text otherwise.
 */
public class MainToggleListener implements ItemListener {

	private final SplitPaneToolbar toolbar;
	private final JSplitPane splitPane;
	private final String command;
	private final JToggleButton toggle;
	private final Localizer longName;
	private final Localizer shortName;

	public MainToggleListener(SplitPaneToolbar toolbar, JSplitPane splitPane, String command, JToggleButton toggle,
			Localizer longName, Localizer shortName) {
		this.toolbar = toolbar;
		this.splitPane = splitPane;
		this.command = command;
		this.toggle = toggle;
		this.longName = longName;
		this.shortName = shortName;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean shown = e.getStateChange() == ItemEvent.SELECTED;
		// The pane given at construction wins; without one the tool bar is asked anew at each
		// change.
		JSplitPane split = splitPane != null ? splitPane : toolbar.getSplitPane();
		if (split != null && split.getLeftComponent() != null) {
			split.getLeftComponent().setVisible(shown);
			if (shown) {
				// The divider goes back to the preferred sizes so the shown side gets its room
				// again.
				split.resetToPreferredSizes();
			}
			split.revalidate();
		}
		Localizer text = shown ? longName : shortName;
		// A Localizer with no key, such as NONE, leaves the toggle without text.
		toggle.setText(text == null || text.getKey() == null ? null : text.toString());
	}
}
