package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// the bottom part of the side bar: the name of the model open in the main window
public class BottomPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private AppContext2 owner;
	private final JLabel modelLabel = new JLabel();

	public BottomPanel(AppContext2 owner) {
		super(new BorderLayout());
		add(modelLabel, BorderLayout.CENTER);
		setOwner(owner);
	}

	public AppContext2 getOwner() {
		return owner;
	}

	// the owner whose model the panel names
	public void setOwner(AppContext2 owner) {
		this.owner = owner;
		// The name comes from the current application model, not from the owner; with no model the
		// label is empty.
		Artifact model = Application.current();
		modelLabel.setText(model == null ? "" : model.getName());
	}
}
