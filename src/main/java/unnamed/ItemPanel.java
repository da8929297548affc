package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// an item of a property sheet: a labelled property of a target, laid out as its layout says
public class ItemPanel implements PanelItem {

	protected final Messages label;
	protected final Object property;
	protected final Object target;
	protected final LayoutBuilder layout;

	public ItemPanel(Messages label, Object property, Object target, LayoutBuilder layout) {
		this.label = label;
		this.property = property;
		this.target = target;
		this.layout = layout;
	}

	public Object getProperty() {
		return property;
	}

	// the label's text (blank without one)
	public String getText() {
		return label == null ? "" : label.toString();
	}

	// the value of the property when the target is a Configurable that offers it, else null
	public Object getValue() {
		// Only a Configurable target with a SettingsKey property has a value; otherwise the panel
		// shows the label alone.
		if (target instanceof Configurable && property instanceof SettingsKey) {
			return ((Configurable) target).getValue((SettingsKey) property);
		}
		return null;
	}

	@Override
	public JComponent createComponent() {
		// Without a layout the panel uses a MigLayout with no insets.
		JPanel panel = new JPanel(layout == null ? new MigLayout("insets 0") : layout.createLayout());
		panel.add(new JLabel(getText()));
		Object value = getValue();
		if (value != null) {
			panel.add(new JLabel(String.valueOf(value)));
		}
		// The tooltip comes from the layout only.
		if (layout != null && layout.getTooltip() != null) {
			panel.setToolTipText(layout.getTooltip());
		}
		return panel;
	}

	// one line: the label, and the value after a colon when there is one; an item with neither adds nothing
	@Override
	public void appendTo(List<String> lines, int depth) {
		String text = getText();
		Object value = getValue();
		// A value with a blank label still gives a line, such as ": 3".
		if (text.isEmpty() && value == null) {
			return;
		}
		// One tab per depth. Example: depth 2, "Width" and 3 give "\t\tWidth: 3".
		lines.add("\t".repeat(depth) + text + (value == null ? "" : ": " + value));
	}
}
