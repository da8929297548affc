package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

// the controls of one pose axis: whether it moves, whether it has its own base, and the base's three values
public class ToggleRow {

	/**
	 * A plain holder: every field is null until the code building the row fills it.
	 */
	public String name;
	public JCheckBox toggle;
	public JCheckBox subToggle;
	public JTextField field1;
	public JTextField field2;
	public JTextField field3;
}
