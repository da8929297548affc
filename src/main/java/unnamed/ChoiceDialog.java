/*
 * A modal dialog that asks the user to pick one of several labelled options with radio buttons and
 * then confirm or dismiss. The constructor builds one radio button per name inside a single
 * ButtonGroup and wraps them in a JOptionPane with two buttons. Showing the dialog registers it
 * with DialogRegistry and blocks the caller until it is hidden. The propertyChange handler hides
 * it once the pane reports a choice, recording whether the confirming option was picked.
 * Afterwards the caller reads isConfirmed and getSelectedIndex.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler
{
	/**
	 * Filled from entries 4 and 5 of texts by the static initializer, on either exit path.
	 */
	private static final String okOption;
	private static final String cancelOption;
	JOptionPane optionPane;
	/**
	 * Stays false unless propertyChange sees the pane's value equal texts[7].
	 */
	private boolean confirmed;
	private Object[] options;
	private ButtonGroup buttonGroup;
	private JRadioButtonMenuItem[] menuItems;
	private static final String[] texts;

	// Decodes the packed string table.
	static
	{
		// The loop reads data as chunks, each preceded by one char giving its length; position
		// starts at -1 so the first increment lands on index 0.
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 7;
		int position = -1;
		outer:
		while (true) { if (dataLength == 0) { texts = decoded; okOption = texts[4]; cancelOption = texts[5]; break outer; }
			// Every chunk of the first segment uses key 111, because continue outer resets key and
			// phase before each one.
			int key = 111;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					// The mask repeats every seven chars; at index 9, for example, 9 % 7 = 2 gives
					// mask 44, so the char is XORed with 111 ^ 44 = 67.
					switch (index % 7) {
						case 0:
							mask = 30;
							break;
						case 1:
							mask = 8;
							break;
						case 2:
							mask = 44;
							break;
						case 3:
							mask = 95;
							break;
						case 4:
							mask = 94;
							break;
						case 5:
							mask = 66;
							break;
						default:
							mask = 14;
							break;
					}
					chars[index] = (char)(chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);
				String value = new String(chars).intern();
				switch (phase) {
					case 0:
						decoded[count++] = value;
						// position now sits on the next length char, which the increment at the
						// top of the next pass skips.
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}
						texts = decoded;
						okOption = texts[4];
						cancelOption = texts[5];
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						// Once the first segment runs out, the loop switches to a second segment
						// with its own start length of 7 and key 18, and phase 0 keeps it in the
						// inner loop.
						data = "";
						dataLength = "".length();
						chunkLength = 7;
						position = -1;
						break;
				}
				key = 18;
				position++;
				chunk = data.substring(position, position + chunkLength);
				phase = 0;
			}
		}
	}

	public JOptionPane getOptionPane() {
		return this.optionPane;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * Walks the group's buttons in the order they were added and returns the position of the first
	 * selected one, or -1 if none is selected. When getFlags() is non-null, the first element is
	 * read before hasMoreElements is checked, so the group must then hold at least one button.
	 */
	public int getSelectedIndex() {
		int[] f = ProgressDialog.getFlags();
		int i = 0;
		Enumeration elements = this.buttonGroup.getElements();
		boolean checkNext = f == null;
		while (true) {
			if (checkNext && !elements.hasMoreElements()) {
				return -1;
			}
			AbstractButton button = (AbstractButton)elements.nextElement();
			if (button.isSelected())
				return i;
			i++;
			checkNext = true;
		}
	}

	/**
	 * selectedOptionIndex only preselects a button when it matches a position in optionsNameArray,
	 * so -1 leaves every button clear. When getFlags() is non-null, the first name is read before
	 * the bounds check, so the array must then be non-empty.
	 */
	public ChoiceDialog(Window parent, Component relativeTo, String message, String optionsTitle, String[] optionsNameArray, int selectedOptionIndex)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		int[] f = ProgressDialog.getFlags();

		this.confirmed = false;
		this.options = new Object[] { texts[4], texts[8] };
		this.buttonGroup = new ButtonGroup();
		this.menuItems = null;

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		setResizable(false);

		setTitle(message);

		// Never null: a missing relativeTo gives a 0x0 size.
		Dimension parentDimension = relativeTo != null ? relativeTo.getSize() : new Dimension(0, 0);
		if (parentDimension != null) {
			setLocationRelativeTo(relativeTo);
		}
		// Overrides the location just set: an 800x600 relativeTo puts the 300x300 dialog's corner
		// at (400, 300).
		setBounds(parentDimension.width / 2, parentDimension.height / 2, 300, 300);

		JPanel container = new JPanel(new GridLayout(0, 1));
		container.setBorder(BorderFactory.createTitledBorder(optionsTitle));

		int i = 0;
		boolean checkBounds = f == null;
		while (true) {
			if (checkBounds && i >= optionsNameArray.length)
				break;
			AbstractButton tempMenuItem = new JRadioButton(optionsNameArray[i]);
			container.add(tempMenuItem);
			this.buttonGroup.add(tempMenuItem);
			if (i == selectedOptionIndex)
				tempMenuItem.setSelected(true);
			i++;
			checkBounds = true;
		}

		// Type 2 is TYPE_INT_ARGB, so the 1x1 image is transparent and takes the place of the
		// pane's message icon.
		BufferedImage image = new BufferedImage(1, 1, 2);

		// Message type 2 and option type -1 are WARNING_MESSAGE and DEFAULT_OPTION, and options[0]
		// is the initially focused button.
		this.optionPane = new JOptionPane(new JScrollPane(container), 2, -1, new ImageIcon(image), this.options, this.options[0]);

		setContentPane(this.optionPane);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloser(this));
		addComponentListener(new ComponentWatcher(this));
		this.optionPane.addPropertyChangeListener(this);

		// A non-null parent wins over both earlier placements.
		if (parent != null)
			setLocationRelativeTo(parent);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Reacts only while visible and only to the pane's own events on the two property names it
	 * watches. Any such event hides the dialog, so dismissing it without the confirming value
	 * leaves confirmed false.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		if (isVisible()) {
			Object source = e.getSource();
			if (source == this.optionPane) {
				if ((texts[3].equals(prop)) || (texts[10].equals(prop))) {
					Object value = this.optionPane.getValue();
					if ((value instanceof String)) {
						String option = (String)value;
						if (texts[7].equals(option)) {
							this.confirmed = true;
						}
					}
					if (DialogRegistry.getInstance() != null) {
						DialogRegistry.getInstance().unregister(this);
					}
					setVisible(false);
				}
			}
		}
	}

	/**
	 * Claims key events only while the dialog is showing.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		return isVisible();
	}

	/**
	 * Registration happens before super.setVisible because the modal show blocks until the dialog
	 * is hidden.
	 */
	@Override
	public void setVisible(boolean aFlag)
	{
		if ((aFlag) && (DialogRegistry.getInstance() != null)) {
			DialogRegistry.getInstance().register(this);
		}
		if ((!aFlag) && (DialogRegistry.getInstance() != null)) {
			DialogRegistry.getInstance().unregister(this);
		}

		super.setVisible(aFlag);
	}

	/**
	 * setVisible(true) returns only after the dialog is hidden, so the confirmation check below
	 * sees the user's final choice.
	 */
	public static void main(String[] args) {
		String title = texts[1];
		String optionsTitle = texts[9];
		String[] optionsNameArray = { texts[11], texts[12], texts[0], texts[6] };

		int selectedOptionIndex = 0;
		ChoiceDialog choiceDialog = new ChoiceDialog(null, null, title, optionsTitle, optionsNameArray, selectedOptionIndex);
		choiceDialog.setVisible(true);

		if (!choiceDialog.isConfirmed())
			return;
		int selectedIndex = choiceDialog.getSelectedIndex();
		System.out.println(texts[2] + selectedIndex);
	}
}
