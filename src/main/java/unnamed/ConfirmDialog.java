/*
 * Builds a modal yes/no style dialog around a JOptionPane that holds one pre-filled text field and
 * two option buttons. The labels, option texts and layout constraint come from the static strings
 * table, which class initialisation fills before any constructor runs. When the pane's value
 * changes while the dialog is showing, propertyChange records whether the first option was picked
 * and hides the dialog. Because the dialog is modal, the caller's setVisible(true) returns only
 * then, after which it reads isAccepted and getInputText.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfirmDialog extends JDialog implements ActionListener,
                                    PropertyChangeListener {
	JOptionPane optionPane;
	
	/**
	 * Only propertyChange ever sets this, and only to true, so a reused instance keeps reporting
	 * acceptance after one confirmation.
	 */
	private boolean accepted = false;

	public JOptionPane getOptionPane(){
		return optionPane;
	}

	public boolean isAccepted(){
		return accepted;
	}

	private String confirmText;
	
	private Object[] options ;
	
	private String input;

	private JTextField textField;

	/**
	 * Reads the field's live text, so edits show up even when the dialog was dismissed without
	 * confirming; check isAccepted first.
	 */
	public String getInputText(){
		return textField.getText();
	}
	
	public ConfirmDialog(Frame aFrame, String initialText, String secondText) {
		super(aFrame, true);
		
		// Kept in its own field because propertyChange compares the chosen value against it to
		// decide acceptance.
		confirmText = strings[0];
		
		options = new Object[]{confirmText, strings[2]};
		
		input = EMPTY;

		//Set the title.
		setTitle(secondText);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		textField = new JTextField(15);
		textField.setText(initialText);
		
		panel.add(textField, strings[3]);

		// A new ARGB image starts fully transparent, so this 1x1 icon replaces the warning glyph
		// that WARNING_MESSAGE would otherwise draw.
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		// Create the JOptionPane.
		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE,
				JOptionPane.DEFAULT_OPTION, new ImageIcon(bi), options, options[0]);

		// Make this dialog display it.
		setContentPane(optionPane);

		// Handle window closing.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE the title-bar close does not hide the dialog by itself; that is
		// left to this listener.
		addWindowListener(new ConfirmDialogWindowListener(this));

		addComponentListener(new ConfirmDialogComponentListener(this
				));

		// Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(this);
	}

	/** This method reacts to state changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Events from other sources, or arriving while the dialog is hidden, are ignored so they
		// cannot flip accepted.
		if (isVisible() && (e.getSource() == optionPane)) {
			if (strings[4].equals(prop) || strings[1].equals(prop)) {
				Object value = optionPane.getValue();
				// A non-String value, such as one set on close, leaves accepted false but still
				// hides the dialog and releases the modal caller.
				if (value instanceof String){
					if (confirmText.equals((String)value)){
						accepted = true;
					}
				}
				setVisible(false);
			}
		}
	}

	private static final String[] strings;
	
	private static final String EMPTY = "";
	
	// Decodes the obfuscated UI strings.
	static {
		String[] decoded = new String[5];
		// The second call starts at the count returned by the first, so both segments fill one
		// array in order.
		int count = decodeStrings("", 2, 36, decoded, 0);
		decodeStrings("", 6, 82, decoded, count);
		strings = decoded;
	}

	/** Decodes the length-prefixed, XOR-masked segments of data into target, starting at count. */
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int count){
		int[] masks = {102, 24, 102, 123, 55, 29, 6};
		int length = firstLength;
		int position = 0;
		// Each segment is XORed char by char with key^masks[index % 7]; after a segment, the next
		// char of data gives the following segment's length, and empty data leaves target
		// untouched.
		if (data.isEmpty()) return count; while (true){
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()){
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}

	public void actionPerformed(ActionEvent arg0) {
	}
}
