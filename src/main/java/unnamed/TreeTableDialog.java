package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

// a dialog that shows a tree table (the option tree of a sequence)
public class TreeTableDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final OptionTreeModel model;
	private final JXTreeTable table;

	public TreeTableDialog(JFrame owner, OptionTreeModel model, String title) {
		super(owner, title);
		this.model = model;
		this.table = new JXTreeTable(model);
		table.setRootVisible(false);
		table.expandAll();
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTable() {
		return table;
	}

	public OptionTreeModel getModel() {
		return model;
	}
}
