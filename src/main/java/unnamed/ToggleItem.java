/*
 * Builds the panel for a sheet item: the item's text as a label first, then every component the
 * button factory makes, in the factory's order.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// an item of a property sheet shown as the buttons its button factory makes
public class ToggleItem extends ItemPanel {

	private final ButtonFactory buttons;

	public ToggleItem(Messages label, Object property, Configurable target, ButtonFactory buttons, LayoutBuilder layout) {
		super(label, property, target, layout);
		this.buttons = buttons;
	}

	public ButtonFactory getButtons() {
		return buttons;
	}

	@Override
	public JComponent createComponent() {
		// With no layout builder, the panel uses a MigLayout without insets, so the row sits flush
		// with its container.
		JPanel panel = new JPanel(layout == null ? new MigLayout("insets 0") : layout.createLayout());
		panel.add(new JLabel(getText()));
		for (JComponent button : buttons.createButtons()) {
			panel.add(button);
		}
		return panel;
	}
}
