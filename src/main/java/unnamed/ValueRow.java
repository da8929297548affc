package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import geometry.Category;

/**
 * A row of a form that shows the position of a placement (its translation x, y, z) in three fields, with the
 * change from the placement beside each field. A row linked to another moves the other's values along.
 */
public class ValueRow {

	public JLabel label;
	// put before the change texts
	public String prefix;
	public boolean showDelta;
	// the placement shown
	public Category value;
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xLabel;
	public JLabel yLabel;
	public JLabel zLabel;
	// a free text that goes with the row (a name for what it holds), placed by the form that needs one
	public JTextField textField = new JTextField();

	private boolean required;
	private ValueRow linked;

	private JTextField[] fields() {
		return new JTextField[] { xField, yField, zField };
	}

	private JLabel[] labels() {
		return new JLabel[] { xLabel, yLabel, zLabel };
	}

	private float[] values() {
		return value == null ? null : new float[] { value.m03, value.m13, value.m23 };
	}

	// shows the placement's values again, with no change
	public void refresh() {
		float[] v = values();
		JTextField[] f = fields();
		JLabel[] l = labels();
		for (int i = 0; i < 3; i++) {
			if (f[i] != null) {
				f[i].setText(v == null ? "" : String.valueOf(StringFormats.truncate3(v[i])));
			}
			if (l[i] != null) {
				l[i].setText(v == null ? "" : prefix + " 0.0");
			}
		}
		check();
	}

	// forgets what was typed: the fields show the placement again
	public void reset() {
		refresh();
	}

	public void setEditable(boolean editable) {
		for (JTextField f : fields()) {
			if (f != null) {
				f.setEditable(editable);
			}
		}
	}

	// a required row marks its empty or unreadable fields
	public void setRequired(boolean required) {
		this.required = required;
		check();
	}

	// true when each field holds a number (or may stay empty)
	public boolean isValid() {
		for (JTextField f : fields()) {
			if (f != null && !isNumber(f.getText()) && (required || !f.getText().isBlank())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isNumber(String text) {
		try {
			Float.parseFloat(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void check() {
		for (JTextField f : fields()) {
			if (f != null) {
				boolean bad = !isNumber(f.getText()) && (required || !f.getText().isBlank());
				f.setBorder(bad ? BorderFactory.createLineBorder(Color.RED) : new JTextField().getBorder());
			}
		}
	}

	// a compact row hides the changes
	public void setCompact(boolean compact) {
		for (JLabel l : labels()) {
			if (l != null) {
				l.setVisible(!compact && showDelta);
			}
		}
	}

	/**
	 * Links the row to another: a change typed into a field of this row moves the other row's field by as much.
	 */
	public void linkTo(ValueRow other) {
		this.linked = other;
		JTextField[] mine = fields();
		JTextField[] theirs = other.fields();
		for (int i = 0; i < 3; i++) {
			JTextField from = mine[i];
			JTextField to = theirs[i];
			if (from == null || to == null) {
				continue;
			}
			float[] last = { parse(from.getText()) };
			from.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					follow();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					follow();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					follow();
				}

				private void follow() {
					check();
					if (!isNumber(from.getText()) || !isNumber(to.getText())) {
						return;
					}
					float now = parse(from.getText());
					float delta = now - last[0];
					last[0] = now;
					javax.swing.SwingUtilities.invokeLater(
							() -> to.setText(String.valueOf(StringFormats.truncate3(parse(to.getText()) + delta))));
				}
			});
		}
	}

	public ValueRow getLinked() {
		return linked;
	}

	private static float parse(String text) {
		return isNumber(text) ? Float.parseFloat(text.trim()) : 0f;
	}
}
