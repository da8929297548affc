package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;

// the layouts the property sheets use: cells of a grid bag, and the layouts of flag, pair and plain groups
public final class Bindings {

	private Bindings() {
	}

	// the grid bag cell at the column and row
	public static GridBagConstraints at(int x, int y) {
		// Both weights are 1.0 and the fill is BOTH, so the cell takes a share of spare room in
		// both directions and the component fills it, with no insets or padding.
		return new GridBagConstraints(x, y, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0);
	}

	// toggles side by side on one row
	public static LayoutBuilder flags() {
		// There is no wrap and a single row, so every toggle added lands on the same row.
		return new LayoutBuilder("insets 0", "", "[]");
	}

	// items two to a row
	public static LayoutBuilder pairs() {
		return new LayoutBuilder("insets 0, wrap 2", "[grow][grow]", "");
	}

	// one item to a row
	public static LayoutBuilder plain() {
		return new LayoutBuilder("insets 0, wrap 1", "[grow]", "");
	}

	// tells the listener each time the text of the field changes
	public static void addChangeListener(javax.swing.JTextField field, javax.swing.event.ChangeListener listener) {
		// A setText replaces the text as a removal followed by an insertion, so the listener can
		// be told twice for one change.
		field.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			@Override
			public void insertUpdate(javax.swing.event.DocumentEvent e) {
				listener.stateChanged(new javax.swing.event.ChangeEvent(field));
			}

			@Override
			public void removeUpdate(javax.swing.event.DocumentEvent e) {
				listener.stateChanged(new javax.swing.event.ChangeEvent(field));
			}

			@Override
			public void changedUpdate(javax.swing.event.DocumentEvent e) {
				listener.stateChanged(new javax.swing.event.ChangeEvent(field));
			}
		});
	}
}
