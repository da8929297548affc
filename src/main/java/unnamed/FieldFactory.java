package unnamed;

import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

// makes the value field of a property sheet item: its kind of text component, its state, its width in columns
public class FieldFactory {

	// the action of an item that does nothing
	public static final ActionListener NONE = e -> {
	};

	private final Messages label;
	private final Messages tooltip;
	private final ButtonState state;
	private final Class<? extends JTextComponent> type;
	private final int columns;
	private final boolean growing;

	public FieldFactory(Messages label, Messages tooltip, ButtonState state, Class<? extends JTextComponent> type, int columns,
			boolean growing) {
		this.label = label;
		this.tooltip = tooltip;
		this.state = state;
		this.type = type;
		this.columns = columns;
		this.growing = growing;
	}

	public FieldFactory(Messages label, Messages tooltip, ButtonState state, Class<? extends JTextComponent> type) {
		this(label, tooltip, state, type, 0, false);
	}

	public boolean isGrowing() {
		return growing;
	}

	// a new field: editable when enabled, shown but not editable when read-only, greyed when disabled, hidden when hidden
	public JTextComponent createField() {
		JTextComponent field;
		try {
			// The type needs an accessible constructor without arguments. Otherwise creation fails
			// with an exception that names the type.
			field = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName(), e);
		}
		// Columns apply only to single-line fields. A value of 0 leaves the width to the layout.
		if (field instanceof javax.swing.JTextField && columns > 0) {
			((javax.swing.JTextField) field).setColumns(columns);
		}
		// Only ENABLED fields can be edited. A hidden field stays enabled even though it isn't
		// shown.
		field.setEditable(state == ButtonState.ENABLED);
		field.setEnabled(state != ButtonState.DISABLED);
		field.setVisible(state != ButtonState.HIDDEN);
		// The tooltip wins over the label. When both are null or empty, the field gets no tooltip.
		if (tooltip != null && !tooltip.toString().isEmpty()) {
			field.setToolTipText(tooltip.toString());
		} else if (label != null && !label.toString().isEmpty()) {
			field.setToolTipText(label.toString());
		}
		return field;
	}
}
