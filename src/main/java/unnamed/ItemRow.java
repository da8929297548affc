package unnamed;

import java.awt.Font;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// one row of an item list: the entry's name in bold, its value beside it (blank when it has none)
public class ItemRow extends JPanel {
	private static final long serialVersionUID = 1L;

	public ItemRow(Map.Entry<String, String> entry) {
		setLayout(new MigLayout("insets 2", "[][grow]", "[]"));
		JLabel nameLabel = new JLabel(entry.getKey());
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		add(nameLabel);
		// A missing value shows as an empty label, so the row still has its value column; only the
		// value column grows.
		JLabel valueLabel = new JLabel(entry.getValue() == null ? "" : entry.getValue());
		add(valueLabel, "growx");
	}

}
