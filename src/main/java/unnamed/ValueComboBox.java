package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;

// a combo box of values given as one text, separated by '|'
public class ValueComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	// shows the values of the text (none for no text)
	public void setValues(String values) {
		String[] items = StringUtils.split(values, '|');
		setModel(new DefaultComboBoxModel<>(items == null ? new Object[0] : items));
	}

	public Object getSelectedValue() {
		return getSelectedItem();
	}
}
