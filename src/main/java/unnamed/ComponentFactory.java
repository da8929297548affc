package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// builds the component of a property sheet: the items' components one under the other
public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static JComponent build(PanelItem[] items) {
		// One column that grows, with each item filling its width.
		JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow]", ""));
		for (PanelItem item : items) {
			// Null items are skipped and leave no empty row.
			if (item != null) {
				panel.add(item.createComponent(), "growx");
			}
		}
		return panel;
	}
}
