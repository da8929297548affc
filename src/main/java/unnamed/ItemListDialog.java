/*
 * Shows a modal dialog with one row per string in a list, and a separator after each row, inside a
 * vertically scrolling pane with an OK button that only disposes the dialog. Each row is built
 * from the settings entry that its string looks up. The constructor stores the list before calling
 * buildLayout, which sizes the window from its parent and calls buildItemPane for the rows. The
 * title, button text and layout constraints come from the static strings table, which is filled
 * once when the class loads. The table returned by Strings.get() chooses between sizes based on
 * the parent and fixed sizes.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 * Displays a list of entries, one row per item.
 *
 */
public class ItemListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private List<String> items;
	
	/**
	 * Create a dialog window listing the given entries.
	 * @param jFrame
	 * @param settings
	 * @param args
	 */
	public ItemListDialog(JFrame jFrame, Preferences settings, String... args) {
        // Arrays.asList wraps the varargs array as a fixed-size list, so the other constructor
        // does all the work.
        this(jFrame, settings, Arrays.asList(args));
	}
	
	/**
	 * Build the inital list, before showing this dialog to be interacted with.
	 * @param args
	 */
	public ItemListDialog(JFrame jFrame, Preferences settings, List<String> args) {
		super(jFrame, ModalityType.APPLICATION_MODAL);
		String[] t = Strings.get();
		// The list is kept by reference and must be set before buildLayout, which iterates it to
		// build the rows.
		this.items = args;
		buildLayout(settings);
		// This runs after the layout is built, so this dialog has already read the current Strings
		// table before it is replaced by a new three-element array.
		if (Counter.getCount() != 0)
			Strings.set(new String[3]);
	}

	private void buildLayout(Preferences settings) {
		String[] t = Strings.get();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(strings[8]);
		getContentPane().setLayout(new MigLayout("", strings[6], strings[3]));
		setResizable(false);
		if (this.getParent() != null) {
			// With a parent, the dialog starts at the parent's corner and may grow to half the
			// parent's size; a 1200 by 800 parent gives a 600 by 400 maximum. Without a table from
			// Strings.get(), the fixed 100,100 placement and 512 limit replace these values.
			setBounds(this.getParent().getX(), this.getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(this.getParent().getWidth() / 2, this.getParent().getHeight() / 2));
			if (t == null) {
				setBounds(100, 100, 356, 356);
				setMaximumSize(new Dimension(512, 512));
			}
		} else {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}
		JScrollPane scrollpane = buildItemPane(settings);
		getContentPane().add(scrollpane, strings[4]);
		JButton okButton = new JButton(strings[10]);
		okButton.addActionListener((e) -> dispose());
		getContentPane().add(okButton, strings[5]);
		// pack resizes the window to the layout's preferred size and keeps the location set above.
		pack();
	}
	/**
	 * Build the scrollable panel that lists the entries in a vertical list.
	 * A separator follows each row.
	 * @param settings
	 * @return a scroll pane holding the entry rows
	 */
	private JScrollPane buildItemPane(Preferences settings) {
		String[] t = Strings.get();
		JPanel panel = new JPanel();
		StringBuilder rows = new StringBuilder();
		rows.append(strings[9]);
		// one row constraint per item, at least one when no table is set
		for (int i = 0; i < items.size() || (t == null && i == 0); i++)
			rows.append(strings[0]);
		panel.setLayout(new MigLayout("", strings[7], rows.toString()));
		int i = 0;
		Iterator<String> iterator = items.iterator();
		boolean first = t == null;
		// first makes the body run at least once when the table is null, whatever the iterator
		// holds.
		while (first || iterator.hasNext()) {
			first = false;
			String s = iterator.next();
			ItemRow dbEntryPanel = new ItemRow(settings.getEntry(s));
			// i advances twice per item, so item k goes in cell 2k and its separator in cell 2k+1;
			// the third item uses cells 4 and 5.
			panel.add(dbEntryPanel, String.format(strings[1], i++));
			JSeparator jSeparator = new JSeparator();
			panel.add(jSeparator, String.format(strings[2], i++));
		}
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		if (this.getParent() != null) {
			scrollPane.setMaximumSize(new Dimension(this.getParent().getWidth(), this.getParent().getHeight() / 2));
			// With both a parent and a table, the limit is the parent's full width by half its
			// height; in every other case it becomes 356 by 356.
			if (t != null)
				return scrollPane;
		}
		scrollPane.setMaximumSize(new Dimension(356, 356));
		return scrollPane;
	}
	static private final String[] strings;
	
	// decodes the string table used by this dialog
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 4;
		int pos = -1;
		int key = 42;
		boolean lastBlock = false;
		while (dataLength > 0) {
			// pos starts at -1, so the first segment is chars 0 to 3; each later ++pos steps past
			// the char that held that segment's length.
			char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 108;
					break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles every seven positions;
				// at index 0 or 7 in the first block this is 42 ^ 82 = 120.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// While data remains, the char right after a segment gives the length of the next
			// segment.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			// After the first block the loop switches once to a second block with key 107 and a
			// first segment length of 2; lastBlock stops the loop after that block.
			data = "";
			dataLength = data.length();
			segmentLength = 2;
			pos = -1;
			key = 107;
			lastBlock = true;
		}
		strings = decoded;
	}
}
