package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Offline (manual) activation or deactivation of a licence. For an activation the dialog shows this computer's
 * hardware ID, the installation's identifier and the activation request, and takes the vendor's answer (the
 * activated licence), which is checked and put to use. For a deactivation (the licence file is already deleted)
 * it shows the deactivation request to send to the vendor.
 */
public class LicenseActivationDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	protected final boolean activate;
	protected final String baseSalt;
	protected final String hardwareId;
	protected final Licence licence;

	final JTextArea requestArea = new JTextArea(6, 60);
	final JTextArea answerArea = new JTextArea(6, 60);
	/**
	 * A space instead of empty text keeps the label one line high when packed, so an error message
	 * doesn't change the layout.
	 */
	final JLabel messageLabel = new JLabel(" ");
	final JButton applyButton = new JButton(Messages2.getString("Apply"));
	final JButton closeButton = new JButton(Messages2.getString("Close"));

	public LicenseActivationDialog(Window owner, boolean activate, String baseSalt, String hardwareId, Licence licence)
	{
		// Application modal: the other windows of the program wait until this dialog is closed.
		super(owner, ModalityType.APPLICATION_MODAL);
		this.activate = activate;
		this.baseSalt = baseSalt;
		this.hardwareId = hardwareId;
		this.licence = licence;
		setTitle(Messages2.getString(activate ? "Offline activation" : "Offline deactivation"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("", "[][grow,fill]", ""));

		getContentPane().add(new JLabel(Messages2.getString("Hardware ID")));
		getContentPane().add(readOnly(hardwareId), "wrap");
		getContentPane().add(new JLabel(Messages2.getString("Installation")));
		getContentPane().add(readOnly(baseSalt), "wrap");

		getContentPane().add(new JLabel(Messages2.getString("Request")), "top");
		// Runs inside the constructor. For a deactivation, building the request already drops the
		// licence, so opening the dialog is the deactivation itself.
		requestArea.setText(createRequest());
		requestArea.setEditable(false);
		requestArea.setLineWrap(true);
		requestArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
		getContentPane().add(new JScrollPane(requestArea), "wrap");

		if (activate)
		{
			getContentPane().add(new JLabel(Messages2.getString("Answer")), "top");
			answerArea.setLineWrap(true);
			answerArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
			getContentPane().add(new JScrollPane(answerArea), "wrap");
			applyButton.addActionListener(e -> apply());
			// The Apply button opens a cell split in two in the second column; the Close button
			// added next fills the other half.
			getContentPane().add(applyButton, "skip, split 2, right");
		}
		closeButton.addActionListener(e -> dispose());
		// Without an Apply button, Close takes the second column alone and ends the row.
		getContentPane().add(closeButton, activate ? "wrap" : "skip, right, wrap");
		messageLabel.setForeground(Color.RED);
		getContentPane().add(messageLabel, "span");

		pack();
		setLocationRelativeTo(owner);
	}

	private static JTextField readOnly(String text)
	{
		JTextField field = new JTextField(text);
		field.setEditable(false);
		return field;
	}

	/**
	 * The request the vendor answers: License4J's manual activation request of the licence, or, for a
	 * deactivation, its manual deactivation request (the licence is then dropped).
	 */
	protected String createRequest()
	{
		return activate ? licence.getActivationRequest() : licence.deactivateOffline();
	}

	/**
	 * Puts the vendor's answer to use.
	 *
	 * @return null when the licence is activated, else why the answer was refused
	 */
	protected String applyAnswer(String answer)
	{
		// A null result stands for success; any other text is shown to the user.
		return licence.applyActivation(answer) ? null : licence.getErrorMessage();
	}

	final void apply()
	{
		String error = applyAnswer(answerArea.getText());
		if (error == null)
		{
			// Tells the licence window that the licence changed.
			LicenseDialog.changed = true;
			dispose();
		}
		else
		{
			// The dialog stays open, so the answer can be corrected and applied again.
			messageLabel.setText(error);
		}
	}
}
