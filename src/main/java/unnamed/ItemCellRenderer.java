/*
 * List cell renderer that starts from the default label, gives every cell padding and a bold
 * 11-point font, and marks FilterGroup entries whose isEmpty() is true with an italic font and
 * light gray text. The two font names are decoded once in the static initializer and shared by all
 * instances.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ItemCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
    final ListOwner owner;
    
    ItemCellRenderer(ListOwner owner ) {
    	this.owner = owner;
    }
    
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Insets are top 1, left 10, bottom 2, right 2, so the text is indented by ten pixels.
		label.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));
		label.setFont(new Font(fontNames[0],Font.BOLD,11));
		
		if (value instanceof FilterGroup) {
			FilterGroup g = (FilterGroup)value;
			// Non-empty groups and all other values keep the bold font and the foreground the
			// superclass chose for the selection state.
			if (g.isEmpty()) {
				label.setFont(new Font(fontNames[1],Font.ITALIC,11));
				label.setForeground(Color.LIGHT_GRAY);
			}
		}
		return label;
	}
	
	/**
	 * Entry 0 is used for every cell and entry 1 only for empty groups.
	 */
	private static final String[] fontNames;

	static {
		// Decodes the font names from a segmented, XOR-masked table.
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 6;
		int pos = -1;
		while (blobLength > 0) {
			pos++;
			// The blob is cut into segments: the first is 6 characters long, and each later one is
			// preceded by a single character that holds its length.
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 13;
						break;
				}
				chars[j] = (char) (chars[j] ^ (48 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// For example, after the first segment pos is 6. If that is still inside the blob,
			// charAt(6) gives the next length, and the pos++ at the top of the loop skips past
			// that length character.
			if ((pos += segmentLength) < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			break;
		}
		fontNames = decoded;
	}

}
