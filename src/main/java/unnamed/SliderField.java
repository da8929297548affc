/*
 * A panel holding a caption, a JSlider and a value label, either over a number range or over a
 * list of names where each index is one step showing its name. Each slider change refreshes the
 * value label and, once a listener is set, sends it an action event whose command is the new value
 * as text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

// a labelled slider over a range of numbers, or over a list of names (one step each)
public class SliderField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSlider slider;
	private final JLabel valueLabel = new JLabel();
	private final String[] names;
	private ActionListener listener;

	public SliderField(String label, int min, int max, int value) {
		super(new BorderLayout());
		this.names = null;
		// The start value is clamped into the range, so min 0, max 10, value 15 starts at 10.
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		build(label);
	}

	public SliderField(String label, String[] names, int selected) {
		super(new BorderLayout());
		this.names = names.clone();
		slider = new JSlider(0, Math.max(0, names.length - 1), selected);
		Hashtable<Integer, JComponent> labels = new Hashtable<>();
		for (int i = 0; i < names.length; i++) {
			labels.put(i, new JLabel(names[i]));
		}
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.setMajorTickSpacing(1);
		build(label);
	}

	private void build(String label) {
		add(new JLabel(label), BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		// Fills the value label once, since the change listener added below only fires on later
		// moves.
		showValue();
		slider.addChangeListener(e -> {
			showValue();
			if (listener != null) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(getValue())));
			}
		});
	}

	private void showValue() {
		int v = slider.getValue();
		// A value outside the names falls back to its number, for example after setMaximum goes
		// past the last name.
		valueLabel.setText(names != null && v >= 0 && v < names.length ? names[v] : Integer.toString(v));
	}

	public int getValue() {
		return slider.getValue();
	}

	public void setValue(int value) {
		slider.setValue(value);
	}

	public void setMaximum(int max) {
		slider.setMaximum(max);
	}

	public int getMaximum() {
		return slider.getMaximum();
	}

	// the listener told each time the value changes
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public JSlider getSlider() {
		return slider;
	}
}
