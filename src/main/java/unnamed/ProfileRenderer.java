package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// shows a profile in a list by its name ("" for none)
public class ProfileRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
			boolean focused) {
		// Null becomes an empty string so a missing profile shows as a blank row.
		return super.getListCellRendererComponent(list, value == null ? "" : value.toString(), index, selected, focused);
	}
}
