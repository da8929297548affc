package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// the controls that pick the section an entry follows: a check box to use one, the list and its edit button
public class LayerSelector {

	/**
	 * Public fields set by whoever builds the controls; selected may be null.
	 */
	public JCheckBox checkBox;
	public JComboBox<String> layerBox;
	public JButton editButton;
	// the section picked
	public Section selected;
}
