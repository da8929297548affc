package unnamed;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The measurement panel of the results window: the properties of the layer shown (a row each), whether labels are
 * shown and a filter text. What is chosen here is given to the layer as options.
 */
public class MeasurementPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String KEY_SELECTION = "selection";
	public static final String KEY_LABELS = "labels";
	public static final String KEY_FILTER = "filter";

	private final ResultsDialog owner;
	/**
	 * Two columns with empty headers: the property name, then its value.
	 */
	private final DefaultTableModel rows = new DefaultTableModel(new Object[] { "", "" }, 0);
	private final JTable table = new JTable(rows);
	final JCheckBox labels = new JCheckBox();
	final JTextField filter = new JTextField();
	private Layer layer;

	public MeasurementPanel(ResultsDialog owner) {
		super(new BorderLayout());
		this.owner = owner;
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel options = new JPanel(new BorderLayout());
		options.add(labels, BorderLayout.WEST);
		options.add(filter, BorderLayout.CENTER);
		add(options, BorderLayout.SOUTH);
		table.getSelectionModel().addListSelectionListener(e -> {
			// Waits until a selection gesture is over, so the owner updates once per choice.
			if (!e.getValueIsAdjusting()) {
				owner.updateSelection();
			}
		});
		labels.addActionListener(e -> owner.updateSelection());
		// A text field's action fires on Enter only, not on each typed key.
		filter.addActionListener(e -> owner.updateSelection());
	}

	public ResultsDialog getOwner() {
		return owner;
	}

	public Layer getLayer() {
		return layer;
	}

	// shows the properties of a layer (null: none)
	public void setLayer(Layer layer) {
		this.layer = layer;
		// Clearing the rows drops any selected row, which can call owner.updateSelection before
		// the new rows are in.
		rows.setRowCount(0);
		if (layer != null && layer.getProperties() != null) {
			for (Map.Entry<String, Object> e : layer.getProperties().entrySet()) {
				// The panel's own option keys are left out, so they never show as rows.
				if (!e.getKey().equals(KEY_SELECTION) && !e.getKey().equals(KEY_LABELS) && !e.getKey().equals(KEY_FILTER)) {
					rows.addRow(new Object[] { e.getKey(), e.getValue() });
				}
			}
		}
	}

	// the property chosen in the table (its name; null when none)
	public MeasurementOption getSelection() {
		int row = table.getSelectedRow();
		// The view row is turned into a model row, so a sorted table still gives the right name;
		// with no row chosen the value is null.
		return new MeasurementOption(KEY_SELECTION, row < 0 ? null : rows.getValueAt(table.convertRowIndexToModel(row), 0));
	}

	public MeasurementOption getDisplayOptions() {
		return new MeasurementOption(KEY_LABELS, labels.isSelected());
	}

	public MeasurementOption getFilterOptions() {
		return new MeasurementOption(KEY_FILTER, filter.getText());
	}
}
