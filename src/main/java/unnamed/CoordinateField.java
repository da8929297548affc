package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

import geometry.ClipRegion;

/**
 * A field of a point's coordinates: a label (its text is the label's toString), then one text field per
 * coordinate shown (one, two or three), editable when the state is ENABLED.
 */
public class CoordinateField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField[] fields;
	private final Runnable onChange;

	public CoordinateField(Object label, boolean withLabel, MarkerPosition shown, ButtonState state, Runnable onChange) {
		this.onChange = onChange;
		// the position of the constant gives the number of fields, so the first constant shows one
		// field and the third three; the order of MarkerPosition's constants matters
		int count = shown.ordinal() + 1;
		fields = new JTextField[count];
		// one column per field plus one for the label, 4 pixels apart
		setLayout(new GridLayout(1, count + (withLabel ? 1 : 0), 4, 0));
		if (withLabel) {
			add(new JLabel(label == null ? "" : String.valueOf(label)));
		}
		for (int i = 0; i < count; i++) {
			fields[i] = new JTextField("0.0", 6);
			// ENABLED fields can be edited, DISABLED ones are greyed out, any other state shows
			// them read-only
			fields[i].setEditable(state == ButtonState.ENABLED);
			fields[i].setEnabled(state != ButtonState.DISABLED);
			if (onChange != null) {
				// a text field's action runs on Enter, not on each keystroke
				fields[i].addActionListener(e -> onChange.run());
			}
			add(fields[i]);
		}
	}

	// shows the coordinates of the point
	public void setValue(Tuple3d value) {
		double[] v = { value.x, value.y, value.z };
		for (int i = 0; i < fields.length; i++) {
			// only the shown coordinates are written; with two fields z is not shown
			fields[i].setText(Double.toString(v[i]));
		}
	}

	// the point the fields give (an unreadable coordinate is 0)
	public ClipRegion getValue() {
		double[] v = new double[3];
		for (int i = 0; i < fields.length; i++) {
			Double d = LengthUnit.parse(fields[i].getText());
			// coordinates without a field stay 0
			v[i] = d == null ? 0.0 : d;
		}
		return new ClipRegion(v[0], v[1], v[2]);
	}

	public Runnable getOnChange() {
		return onChange;
	}
}
