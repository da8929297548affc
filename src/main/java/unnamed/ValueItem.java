package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

// an item of a property sheet that shows the property's value in a field, with buttons beside it when given
public class ValueItem extends ItemPanel {

	private final Object action;
	private final FieldFactory field;
	private final ButtonFactory buttons;

	public ValueItem(Messages label, PropertyField property, ActionKind action, Configurable target, LayoutBuilder layout,
			FieldFactory field, ButtonFactory buttons) {
		super(label, property, target, layout);
		this.action = action;
		this.field = field;
		this.buttons = buttons;
	}

	public ValueItem(Messages label, PropertyField property, Configurable target, FieldFactory field, LayoutBuilder layout) {
		this(label, property, null, target, layout, field, null);
	}

	public Object getAction() {
		return action;
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = new JPanel(layout == null ? new MigLayout("insets 0") : layout.createLayout());
		panel.add(new JLabel(getText()));
		JTextComponent text = field.createField();
		Object value = getValue();
		text.setText(value == null ? "" : String.valueOf(value));
		panel.add(text, "growx");
		if (buttons != null) {
			for (JComponent button : buttons.createButtons()) {
				panel.add(button);
			}
		}
		return panel;
	}
}
