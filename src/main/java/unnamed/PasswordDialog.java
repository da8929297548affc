/*
 * Builds a modal utility dialog with an icon, a bold title, an icon-only button, a centred masked
 * field and Cancel and OK buttons, without showing it. askPassword places the dialog over its
 * owner and makes it visible, which blocks until close hides and disposes it, and then returns the
 * field's text. Enter in the field and OK close the dialog and keep the text, while Cancel and
 * Escape empty the field first, so a cancelled call returns an empty string. limitLength, bound to
 * the field through ChangeBinder, cuts the text to maxLength characters. Captions, fonts, icon
 * names and layout constraints come from the static strings table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog window that can be used to enter a password.
 * A panel within the window features a password field. The return value
 * can be obtained after invoking askPassword(), which blocks until the dialog
 * is closed again.
 *
 */
public class PasswordDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private final JPanel contentPanel = new JPanel();
	/**
	 * This field is package-visible and is read by getPassword after the dialog closes; its text
	 * is the dialog's result.
	 */
	JPasswordField passwordField;
	private Component owner;
	/**
	 * limitLength enforces this limit, so typed characters past the eighth are dropped.
	 */
	private int maxLength = 8;  // maximum length of password to accept
	
	private final char echoChar = '\u2022';
	/**
	 * The constructor registers this listener for the Escape key, so Escape behaves like Cancel.
	 */
	ActionListener escapeListener = this::clearAndClose;

	/**
	 * Returns the text currently held by the password field.
	 * @return the entered characters
	 */
	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}
	/**
	 * Very simple main to test the password dialog
	 * @param args ignored
	 */
	public static void main(String[] args) {
		PasswordDialog testPasswordDialog;
		try {
			// A null owner is passed, so the dialog is centred on the screen; any exception is
			// only logged at debug level.
			testPasswordDialog = new PasswordDialog(null);
			testPasswordDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String password = testPasswordDialog.askPassword();
			JOptionPane.showMessageDialog(null, strings[0] + password, strings[25], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			Log.log.debug(Log.stackTrace(ex));
		}						
	}

	/**
	 * Initialise the dialog, without showing it.
	 * @param owner
	 */
	public PasswordDialog(Window owner) {
		// Application modality makes setVisible(true) in askPassword block until close hides the
		// window.
		super(owner, ModalityType.APPLICATION_MODAL);
		setTitle(strings[14]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the binding wherever focus sits inside the dialog, not only
		// in the field.
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloseListener2(this));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[11]);
		contentPanel.setLayout(new MigLayout("", strings[2], strings[21]));
		
		JLabel label = new JLabel("");
		label.setIcon(IconLoader2.loadIconFromDirAndName(strings[10], strings[27], 24));
		contentPanel.add(label, strings[8]);
		
		JLabel titleLabel = new JLabel(strings[26]);
		titleLabel.setFont(new Font(strings[15], Font.BOLD, 16));
		contentPanel.add(titleLabel, strings[12]);
		// The count is read before the components are built and is written back as i + 1 at the
		// end, but only when Counter reports a nonzero count.
		int i = Settings2.getCount();
		JButton btnShow = new JButton("");
		MouseListener ml = new ButtonMouseListener(this);
		btnShow.addMouseListener(ml);
		
		contentPanel.add(btnShow, strings[16]);
		// With no content fill and no border only the icon shows, and a different icon appears
		// while the button is pressed.
		btnShow.setContentAreaFilled(false);
		btnShow.setBorder(null);
		btnShow.setIcon(IconLoader2.loadIconFromDirAndName(strings[18], strings[32], 24));
		btnShow.setPressedIcon(IconLoader2.loadIconFromDirAndName(strings[18], strings[30], 24));
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[23]);
		panel.setLayout(new MigLayout(strings[5], strings[28], strings[1]));

		passwordField = new JPasswordField();
		passwordField.setEchoChar(echoChar);
		passwordField.setText("");
		// Enter in the field closes the dialog without clearing it, so it commits the text like
		// OK.
		passwordField.addActionListener((e) -> { //enter acts as OK
			close();
		});
		passwordField.setHorizontalAlignment(SwingConstants.CENTER);
		
		passwordField.setFont(new Font(strings[6], Font.BOLD, 40));
		passwordField.setText("");
		
		// limitLength takes the field from the event source, so the binding must deliver events
		// whose source is this field.
		ChangeBinder.bind(passwordField, this::limitLength);
		
		panel.add(passwordField, strings[31]);
		passwordField.setColumns(10);
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[7]);
		buttonPane.setLayout(new MigLayout("", strings[29], strings[13]));
		
		JButton cancelButton = new JButton(strings[22]);
		// Clearing the field before close makes askPassword return an empty string on Cancel.
		cancelButton.addActionListener((e) -> {	//clear password, close without committing
			passwordField.setText("");
			close();
		});		
		
		cancelButton.setActionCommand(strings[33]);
		cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[18], strings[3], 16));
		buttonPane.add(cancelButton, strings[4]);
		
		JButton okButton = new JButton(strings[20]);
		okButton.addActionListener((e) -> { //OK click commits password
			close();
		});
		okButton.setFont(new Font(strings[17], Font.BOLD, 14));
		okButton.setActionCommand(strings[24]);
		okButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[18], strings[19], 16));
		buttonPane.add(okButton, strings[9]);
		// Enter elsewhere in the dialog triggers OK through the root pane's default button.
		getRootPane().setDefaultButton(okButton);
		
		passwordField.setText("");
		pack();
		if (Counter.getCount() != 0)
			Settings2.setCount(i  + 1);
	}
	/**
	 * Truncates the text of the changed field to maxLength characters.
	 */
	private void limitLength(ChangeEvent ce) {
		// The cast assumes the event source is a text field. Typing a ninth character into
		// "abcdefgh" gives "abcdefghi", which is cut back to "abcdefgh"; the resulting text has
		// eight characters, so a second pass changes nothing.
		JTextField source = (JTextField) ce.getSource();
		if (source != null) {
			String versionNumber = source.getText();
			if (versionNumber.length() > maxLength) {
				versionNumber = versionNumber.substring(0, maxLength);
				source.setText(versionNumber);
			}
		}
	}
	/**
	 * Shows the dialog relative to its owner and blocks until it is closed.
	 * @return user entered characters, empty if cancelled
	 */
	public String askPassword() {
		// With a null owner, setLocationRelativeTo centres the dialog on the screen.
		setLocationRelativeTo(owner);
		// The call blocks here because the dialog is modal, and returns once close hides the
		// dialog.
		setVisible(true);
		return getPassword();
	}
	
	final void close() {
		// Hiding the dialog first releases the modal block in askPassword; dispose then frees the
		// window's native resources.
		setVisible(false);
		dispose();
	}
	
	/**
	 * Handles Escape by emptying the field before closing, as Cancel does.
	 */
	private void clearAndClose(ActionEvent event) {
		passwordField.setText("");
		close();
	}

	static private final String[] strings;
	
	// decodes the string table used by this dialog
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 7;
		int pos = -1;
		int key = 97;
		boolean lastBlock = false;
		while (dataLength > 0) {
			// The first segment has the fixed length 7; each later segment is preceded by a char
			// that gives its length, which ++pos skips.
			char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 9;
					break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles every seven chars; index
				// 0 of the first block uses 97 ^ 119 = 22.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// While data remains, the char after each segment sets the next segment's length.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			// The loop switches once to a second block with key 22 and a first segment length of
			// 12; lastBlock ends the loop after that block.
			data = "";
			dataLength = data.length();
			segmentLength = 12;
			pos = -1;
			key = 22;
			lastBlock = true;
		}
		strings = decoded;
	}  
}
