/*
 * A modal Swing dialog that shows the licence state held by the Licence manager taken from the
 * application context, and lets the user activate, deactivate, enter a key or load a licence file.
 * The constructor builds the icon, product, user and footer panels. It then packs the dialog, or
 * closes it at once when the manager is not ready. refresh() reloads every field from the manager
 * and recomputes the action stored on the three action buttons, which later clicks read back. A
 * static string table supplies layout constraints, resource names and message keys. Disposing the
 * dialog while the licence is invalid ends the JVM.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Extensions accepted both by the file chooser filter and by drag and drop onto the browse
	 * button; built once in the static block from three table entries.
	 */
	private static List<FileExtension> fileTypes;

	/**
	 * Fills the static string table by walking each blob in length-prefixed chunks and XOR-ing
	 * every character, then derives fileTypes from the table and clears the changed flag.
	 */
	static
	{
		// decrypts the string table from two encoded blobs
		String[] decrypted = new String[118];
		// Next free slot in the table; strings are stored in the order their chunks appear, so
		// table indexes are fixed positions that later code relies on.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 13;
		// Starts at -1 because the loop increments before reading; on later passes the same
		// increment steps past the length character that follows each chunk.
		int position = -1;
		int key = 90;
		boolean lastBlob = false;

		// Runs once per chunk and leaves the loop only through the lastBlob break, after the end
		// of the second blob is reached.
		while (blobLength > 0)
		{
			position++;
			String chunk = blob.substring(position, position + chunkLength);
			char[] charArray = chunk.toCharArray();
			int index = 0;

			do
			{
				int salt;
				// The salt cycles through seven constants by character index, so the mask changes
				// along the chunk; for example, index 8 gives 8 % 7 = 1, salt 68, mask 90 ^ 68 =
				// 30 with the first key.
				switch (index % 7)
				{
					case 0:
						salt = 58;
						break;
					case 1:
						salt = 68;
						break;
					case 2:
						salt = 103;
						break;
					case 3:
						salt = 114;
						break;
					case 4:
						salt = 21;
						break;
					case 5:
						salt = 123;
						break;
					default:
						salt = 37;
						break;
				}
				charArray[index] = (char)(charArray[index] ^ (key ^ salt));
				index++;
			}
			while (index < charArray.length);

			// Interning lets later code compare these strings by reference as well as by equals.
			decrypted[count++] = new String(charArray).intern();

			// After skipping the chunk, position points at the character that holds the next
			// chunk's length, which is read as its char value.
			position += chunkLength;
			if (position < blobLength)
			{
				chunkLength = blob.charAt(position);
				continue;
			}

			if (lastBlob)
			{
				break;
			}

			// The first blob is exhausted, so the walk restarts on the second blob with a new key
			// and initial chunk length; lastBlob makes the end of this second blob stop the loop.
			blob = "";
			blobLength = "".length();
			chunkLength = 16;
			position = -1;
			key = 47;
			lastBlob = true;
		}

		strings = decrypted;
		fileTypes = List.of(new FileExtension(decrypted[107]), new FileExtension(decrypted[15]), new FileExtension(decrypted[108]));
		changed = false;
	}

	/**
	 * Static, so it reports whether any dialog instance applied a key or an activation mode, as
	 * set in runActivation; confirmExit reads it through this method.
	 */
	public static boolean isChanged()
	{
		return changed;
	}

	static boolean changed;

	private JButton toggleButton;

	AppContext2 context;

	JButton checkButton;

	/**
	 * Bound to the Escape key in the constructor; closeDialog only hides the dialog and does not
	 * call dispose, so Escape never reaches the exit in dispose.
	 */
	ActionListener escapeAction = e -> closeDialog();

	/**
	 * Source of every displayed value and of the permission checks that decide which buttons are
	 * enabled.
	 */
	Licence licenseManager;

	private JTextField companyField;

	private JTextField mailField;

	private JPanel productPanel;

	private JTextField detailField;

	private JTextField statusField;

	private JTextField nameField;

	JLabel messageLabel;

	private JPanel buttonPanel;

	private JLabel productLabel;

	private JPanel fieldsPanel;

	private JButton licenseButton;

	private JPanel userPanel;

	private JTextField licenseKeyField;

	private JTextField serialField;

	JButton activateButton;

	private JTextField productField;

	private JButton browseButton;

	/**
	 * Fixed-index table filled by the static block; each use below picks an entry by position, so
	 * the order of the table must not change.
	 */
	private static final String[] strings;

	/**
	 * The manager is stored before the layout is built because closeDialog, reachable from the
	 * constructor, reads it. The constructor does not call refresh, so the fields stay blank until
	 * a caller calls it.
	 */
	public LicenseDialog(Window parent, AppContext2 context)
	{
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		icon = IconLoader2.loadIconFromDirAndName(strings[45], strings[61], 24);
		this.context = context;
		licenseManager = this.context.getLicenseManager();

		BufferedImage bufferedImage = IconLoader2.loadImage(strings[75]);

		if (bufferedImage != null)
		{
			setIconImage(bufferedImage);
		}

		setResizable(false);
		addComponentListener(new ComponentResizeListener(this));
		addWindowListener(new WindowCloseListener2(this));
		initLayout();

		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// When the manager is not ready, the dialog is hidden before it is ever shown; closeDialog
		// may still open the registration helper if no activation mode is defined.
		if (licenseManager.isReady())
		{
			pack();
			setLocationRelativeTo(parent);
		}
		else
		{
			closeDialog();
		}
	}

	/**
	 * Falls back to MYSURVEYAPPLICATION when the manager has no product info or the info carries
	 * no type.
	 */
	private Product getProductType()
	{
		ProductInfo productInfo = licenseManager.getProductInfo();

		if (productInfo == null || productInfo.getProductType() == null)
		{
			return Product.MYSURVEYAPPLICATION;
		}

		return productInfo.getProductType();
	}

	/**
	 * Because the dialog is application modal, setVisible(true) blocks the caller until the dialog
	 * is hidden.
	 */
	public void showRelativeTo(JFrame parent)
	{
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * With DISPOSE_ON_CLOSE set in initLayout, closing the window through its frame reaches this
	 * method, which ends the process with status -1 unless the manager reports a valid licence.
	 */
	@Override
	public void dispose()
	{
		if (!licenseManager.isValid())
		{
			System.exit(-1);
		}

		super.dispose();
	}

	/**
	 * Re-reads everything from the manager. The hasProduct branch sets a baseline, then
	 * updateFields overrides the button and status state, so later calls decide the final look. It
	 * ends by sizing from the current panel bounds and packing.
	 */
	final void refresh()
	{
		fieldsPanel.setVisible(true);
		userPanel.setVisible(true);

		productField.setText(licenseManager.getProductDetails());
		// Without a product, the user fields are blanked and the action buttons are disabled; the
		// status text is later replaced by updateFields.
		if (!licenseManager.hasProduct())
		{
			// set the default product
			productLabel.setText(strings[27]);

			setButtonsEnabled(false);
			statusField.setText(Messages2.getString(strings[20]));
			statusField.setForeground(Color.RED);
			nameField.setText("");
			mailField.setText("");
			companyField.setText("");
			setLicenseButtonState(false);
		}
		else
		{
			setButtonsEnabled(true);
			setLicenseButtonState(true);
			productLabel.setText(licenseManager.getProductName());
			productField.setText(licenseManager.getProductDetails());
			licenseKeyField.setText(licenseManager.getLicenseKey());
			licenseKeyField.setToolTipText(licenseManager.getLicenseKey());
		}

		updateFields();
		setSize(getWidth(), getContentHeight());
		pack();
	}

	/**
	 * Derives a height from the bottom edge of the lowest visible panel plus a margin and the
	 * footer height. For example, a product panel ending at 200 gives 250; a visible user panel
	 * ending at 320 replaces that with 370; a 40-pixel footer makes 410.
	 */
	private int getContentHeight()
	{
		int height = 50;
		// Product Box:
		int contentHeight = height + (int)productPanel.getBounds().getMaxY();

		if (userPanel.isVisible())
		{
			// User Box:
			contentHeight = height + (int)userPanel.getBounds().getMaxY();
		}

		// Button Panel:
		return contentHeight + buttonPanel.getHeight();
	}

	/**
	 * The status text first comes from the manager. A valid licence then goes through
	 * updateLicenseStatus. An invalid one shows and logs the error message and hides all three
	 * action buttons through the NONE action. A status note, if present, is appended after either
	 * branch.
	 */
	private void updateFields()
	{
		statusField.setText(licenseManager.getStatusText());

		if (licenseManager.isValid())
		{
			updateLicenseStatus();
		}
		else
		{
			String message = licenseManager.getErrorMessage();
			statusField.setText(message);
			Log.log.error(strings[28] + message);
			statusField.setForeground(Color.RED);
			updateButtons(LicenseAction.NONE);
			setLicenseButtonState(false);
		}

		if (licenseManager.hasStatusNote())
		{
			statusField.setText(statusField.getText() + " " + Messages2.getString(strings[80]));
		}

		// Runs after the status branch, so an expired licence switches the close button to its
		// unlicensed label even when the valid branch set it to licensed.
		updateValidity();
		serialField.setText(licenseManager.getSerial());
		nameField.setText(licenseManager.getUserField(UserInfoField.USER_NAME));
		mailField.setText(licenseManager.getUserField(UserInfoField.USER_MAIL));
		companyField.setText(licenseManager.getUserField(UserInfoField.USER_COMPANY));
	}

	private void updateValidity()
	{
		detailField.setText(licenseManager.getValidityText());

		if (licenseManager.isExpired())
		{
			detailField.setForeground(Color.RED);
			setLicenseButtonState(false);
		}
		else
		{
			detailField.setForeground(Color.BLUE);
		}
	}

	/**
	 * Splits a valid licence into activated, trial or neither. For the CRYPTLEX engine, the status
	 * text already taken from getStatusText is kept instead of a message lookup. Activated
	 * licences offer deactivation, plain valid ones offer activation, and trials offer no action.
	 */
	private void updateLicenseStatus()
	{
		if (licenseManager.isActivated())
		{
			if (LicenseEngine.CRYPTLEX != licenseManager.getEngine())
			{
				statusField.setText(Messages2.getString(strings[65]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			setLicenseButtonState(true);
			updateButtons(LicenseAction.DEACTIVATE_LICENSE);
			licenseButton.setEnabled(true);
		}
		else if (licenseManager.isTrial())
		{
			if (LicenseEngine.CRYPTLEX != licenseManager.getEngine())
			{
				statusField.setText(Messages2.getString(strings[6]));
			}
			statusField.setForeground(new Color(0, 130, 0));
			detailField.setText(Messages2.getString(strings[34]));
			statusField.setForeground(Color.BLUE);
			detailField.setForeground(Color.BLUE);
			updateButtons(LicenseAction.NONE);
			setLicenseButtonState(true);
			licenseButton.setEnabled(true);
		}
		else
		{
			if (LicenseEngine.CRYPTLEX != licenseManager.getEngine())
			{
				statusField.setText(Messages2.getString(strings[114]));
			}
			// The null is cast to Date so that the call resolves to the Date overload of
			// formatExpiration.
			detailField.setText(Messages2.getString(strings[82]) + licenseManager.formatExpiration((Date)null));
			statusField.setForeground(Color.BLUE);
			detailField.setForeground(Color.BLUE);
			updateButtons(LicenseAction.ACTIVATE_LICENSE);
			setLicenseButtonState(false);
		}
	}

	/**
	 * Stores the action name as each button's action command; onPrimaryAction and
	 * runActivationDialog read these commands back to decide what a click does. Any action other
	 * than activate or deactivate hides and disables all three buttons.
	 */
	private void updateButtons(LicenseAction action)
	{
		switch (action)
		{
			case ACTIVATE_LICENSE:
			{

				// With custom labels, the raw table entry is used as the label; otherwise the
				// entry is treated as a message key.
				toggleButton.setText(licenseManager.hasCustomLabels() ? strings[33] : Messages2.getString(strings[68]));
				toggleButton.setActionCommand(action.name());
				toggleButton.setVisible(true);
				toggleButton.setEnabled(true);

				// The offline and file buttons are shown but stay disabled unless the manager
				// allows offline activation.
				activateButton.setEnabled(licenseManager.isOfflineActivationAllowed());
				activateButton.setVisible(true);
				activateButton.setActionCommand(action.name());
				activateButton.setText(Messages2.getString(strings[14]));

				browseButton.setText(Messages2.getString(strings[23]));
				browseButton.setEnabled(licenseManager.isOfflineActivationAllowed());
				browseButton.setVisible(true);

				break;
			}

			case DEACTIVATE_LICENSE:
			{

				toggleButton.setActionCommand(action.name());
				toggleButton.setText(Messages2.getString(strings[70]));
				toggleButton.setText(licenseManager.hasCustomLabels() ? strings[8] : Messages2.getString(strings[37]));
				toggleButton.setEnabled(true);
				toggleButton.setVisible(true);

				activateButton.setActionCommand(action.name());
				activateButton.setText(Messages2.getString(strings[93]));
				activateButton.setEnabled(licenseManager.isOfflineDeactivationAllowed());
				activateButton.setVisible(true);

				browseButton.setActionCommand(action.name());
				browseButton.setText(Messages2.getString(strings[24]));
				browseButton.setEnabled(licenseManager.isLicenseFileAllowed());
				browseButton.setVisible(true);

				break;
			}

			default:
			{

				toggleButton.setActionCommand(LicenseAction.NONE.name());
				toggleButton.setVisible(false);
				toggleButton.setEnabled(false);

				activateButton.setActionCommand(LicenseAction.NONE.name());
				activateButton.setVisible(false);
				activateButton.setEnabled(false);

				browseButton.setActionCommand(LicenseAction.NONE.name());
				browseButton.setVisible(false);
				browseButton.setEnabled(false);
			}
		}
	}

	/**
	 * Handler of the footer check button. It asks for an activation mode when the manager requires
	 * one, otherwise for a key. Only a confirmed dialog marks the static changed flag and
	 * refreshes the fields.
	 */
	private void runActivation(ActionEvent e)
	{
		boolean ok;

		if (licenseManager.isModeSelectionRequired())
		{
			ok = showActivationDialog();
		}
		else
		{
			ok = showKeyDialog();
		}

		if (ok)
		{
			changed = true;
			refresh();
		}
	}

	private boolean showActivationDialog()
	{
		LicenseStatus mode = licenseManager.getActivationMode();
		ModeDialog dialog = new ModeDialog(this, mode);
		dialog.setVisible(true);

		// Any result other than 0 counts as cancelled and leaves the manager's mode untouched.
		if (dialog.getResult() != 0)
		{
			return false;
		}

		licenseManager.setActivationMode(dialog.getMode());
		return true;
	}

	private boolean showKeyDialog()
	{
		KeyInputDialog ked = new KeyInputDialog(this);
		ked.setVisible(true);

		if (0 != ked.getResult())
		{
			return false;
		}

		String key = ked.getEnteredKey();

		// A null key skips applying. A rejected key shows the manager's error, but the method
		// still returns true, so the caller refreshes and shows the new error state.
		if (key != null && !licenseManager.applyLicenseKey(key))
		{
			JOptionPane.
					showMessageDialog(this, strings[44] + licenseManager.getErrorMessage(), strings[106], JOptionPane.ERROR_MESSAGE);
		}

		return true;
	}

	/**
	 * Shows the unlicensed close-button state first; the later refresh restores it. The branch
	 * comes from the action command that updateButtons last stored on the toggle button.
	 */
	private void onPrimaryAction(ActionEvent e)
	{
		setLicenseButtonState(false);
		LicenseAction action = LicenseAction.fromName(toggleButton.getActionCommand());

		switch (action)
		{
			case ACTIVATE_LICENSE:
			{
				startActivation(e);
				break;
			}

			case DEACTIVATE_LICENSE:
			{
				startDeactivation(e);
				break;
			}

			default:
			{
				break;
			}
		}
	}

	/**
	 * Buttons are disabled before the worker starts and again after, and the message label shows
	 * progress. Nothing in this method turns them back on.
	 */
	private void startActivation(ActionEvent e)
	{
		setButtonsEnabled(false);
		checkButton.setEnabled(false);

		new ActivateWorker(this).execute();

		messageLabel.setText(Messages2.getString(strings[36]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);

	}

	/**
	 * The toggle button follows the flag directly; the offline and file buttons also need the
	 * manager's permission. For example, with enabled true and offline activation not allowed, the
	 * activate button stays off.
	 */
	private void setButtonsEnabled(boolean enabled)
	{
		toggleButton.setEnabled(enabled);
		activateButton.setEnabled(enabled && licenseManager.isOfflineActivationAllowed());
		browseButton.setEnabled(enabled && licenseManager.isLicenseFileAllowed());
	}

	private void startDeactivation(ActionEvent e)
	{
		new DeactivateWorker(this).execute();
		messageLabel.setText(Messages2.getString(strings[41]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * True gives the licensed label and icon pair, false the other pair; both icons come from the
	 * same resource folder at size 24.
	 */
	private void setLicenseButtonState(boolean licenseState)
	{
		String resourceFolder = strings[116];

		if (licenseState)
		{
			licenseButton.setText(Messages2.getString(strings[35]));
			licenseButton.setIcon(IconLoader2.loadIconFromDirAndName(resourceFolder, strings[18], 24));
		}
		else
		{
			licenseButton.setText(Messages2.getString(strings[100]));
			licenseButton.setIcon(IconLoader2.loadIconFromDirAndName(resourceFolder, strings[39], 24));
		}
	}

	/**
	 * Updates the running application, if any, and shows the registration helper while the
	 * activation mode is still UNDEFINED. It hides instead of disposing, which lets a blocked
	 * modal setVisible return without the exit in dispose.
	 */
	final void closeDialog()
	{
		if (App.getInstance() != null)
		{
			App.getInstance().update();
		}

		if (licenseManager.getActivationMode() == LicenseStatus.UNDEFINED)
		{
			RegistrationHelper.show(this);
		}

		setVisible(false);
	}

	/**
	 * Does nothing unless a key or mode was applied during this run. It informs the user, then
	 * reloads the main frame when a context and frame exist.
	 */
	private void confirmExit()
	{
		if (!isChanged())
		{
			return;
		}

		if (true)
		{
			String message = strings[32];
			String title = strings[19];
			JOptionPane.showMessageDialog(this, Messages2.getString(message), Messages2.getString(title), JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			final String message = strings[64];
			final String title = strings[16];

			if (JOptionPane.NO_OPTION != JOptionPane.showOptionDialog(this, Messages2.getString(message), Messages2.getString(title),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null))
			{
				return;
			}
		}

		AppContext2 context = AppContext2.getInstance();
		ContentPane mainFrame = context == null ? null : context.getMainFrame();

		if (mainFrame != null)
		{
			mainFrame.reload();
		}
	}

	/**
	 * Panels are added to the content pane in this order, each with its own layout constraint.
	 * initProductPanel must run before the others because it creates the fields panel and buttons
	 * that refresh depends on.
	 */
	private void initLayout()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages2.getString(strings[101]));
		getContentPane().setLayout(new MigLayout("", strings[87], strings[22]));

		JPanel iconPanel = new JPanel();
		iconPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		iconPanel.setLayout(new MigLayout(strings[31], strings[99], strings[90]));

		JLabel iconLabel = new JLabel("");

		BufferedImage image = IconLoader2.loadImage(strings[74]);

		if (image != null)
		{
			iconLabel.setIcon(new ImageIcon(image));
		}

		iconPanel.add(iconLabel, strings[7]);
		getContentPane().add(iconPanel, strings[0]);

		JCheckBox checkWire = new JCheckBox(Messages2.getString(strings[13]));
		getContentPane().add(checkWire, strings[76]);
		checkWire.setVisible(false);

		initProductPanel();
		initUserPanel();
		initFooter();
	}

	private void initProductPanel()
	{
		productPanel = new JPanel();
		productPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[89]), Messages2.getString(strings[71]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		productPanel.setLayout(new MigLayout("", strings[55], strings[86]));

		JLabel lblNewLabel2 = new JLabel(Messages2.getString(strings[49]));
		productPanel.add(lblNewLabel2, strings[57]);

		productLabel = new JLabel();
		productLabel.setFont(new Font(strings[58], Font.BOLD, 14));
		productPanel.add(productLabel, strings[104]);

		JLabel lblNewLabel3 = new JLabel(Messages2.getString(strings[84]));
		productPanel.add(lblNewLabel3, strings[10]);

		productField = new JTextField();
		productField.setEnabled(false);
		productField.setEditable(false);
		productField.setColumns(10);
		productPanel.add(productField, strings[97]);

		// Must follow the creation of productPanel, because initFieldsPanel ends by adding the
		// fields panel into it.
		initFieldsPanel();
		getContentPane().add(productPanel, strings[52]);
	}

	private void initFieldsPanel()
	{
		fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new MigLayout(strings[69], strings[88], strings[77]));

		JLabel statusLabel = new JLabel();
		statusLabel.setText(Messages2.getString(strings[105]));
		fieldsPanel.add(statusLabel, strings[59]);

		statusField = new JTextField();
		statusField.setEditable(false);
		fieldsPanel.add(statusField, strings[91]);

		JLabel detailLabel = new JLabel();
		detailLabel.setText(Messages2.getString(strings[12]));
		fieldsPanel.add(detailLabel, strings[30]);

		detailField = new JTextField();
		detailField.setEditable(false);
		fieldsPanel.add(detailField, strings[109]);

		JLabel activationCodeLabel = new JLabel();
		activationCodeLabel.setText(Messages2.getString(strings[56]));
		fieldsPanel.add(activationCodeLabel, strings[54]);

		serialField = new JTextField();
		serialField.setFont(new Font(strings[46], Font.PLAIN, 11));
		serialField.setEditable(false);
		fieldsPanel.add(serialField, strings[50]);

		JLabel serialKeyLabel = new JLabel();
		serialKeyLabel.setText(Messages2.getString(strings[98]));
		fieldsPanel.add(serialKeyLabel, strings[21]);

		licenseKeyField = new JTextField();
		licenseKeyField.setFont(new Font(strings[46], Font.ITALIC, 10));
		licenseKeyField.setEditable(false);
		fieldsPanel.add(licenseKeyField, strings[51]);

		// Needs fieldsPanel to exist, since the buttons are added straight into it, placed between
		// the key row and the message row.
		initButtons();
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout(strings[31], strings[95], strings[53]));

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.RED);
		messageLabel.setText(" ");
		messagePanel.add(messageLabel, strings[29]);
		fieldsPanel.add(messagePanel, strings[67]);
		productPanel.add(fieldsPanel, strings[72]);
	}

	/**
	 * Every button starts with the activate command until updateButtons replaces it. The browse
	 * button handles clicks through the file chooser and file drops through onFilesDropped.
	 */
	private void initButtons()
	{
		toggleButton = new JButton(Messages2.getString(strings[63]));
		toggleButton.setFont(new Font(strings[46], Font.BOLD, 11));
		fieldsPanel.add(toggleButton, strings[47]);
		toggleButton.addActionListener(e -> onPrimaryAction(e));
		toggleButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());

		activateButton = new JButton(Messages2.getString(strings[4]));
		activateButton.addActionListener(e -> runActivationDialog());
		activateButton.setFont(new Font(strings[46], Font.BOLD, 11));
		activateButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		fieldsPanel.add(activateButton, strings[110]);

		browseButton = new JButton(Messages2.getString(strings[60]));
		browseButton.addActionListener(e -> chooseLicenseFile());
		browseButton.setFont(new Font(strings[46], Font.BOLD, 11));
		browseButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
		new FileDropTarget(browseButton, files -> onFilesDropped(files));

		fieldsPanel.add(browseButton, strings[11]);
	}

	/**
	 * The activate button's stored command picks activation or deactivation. Deactivation first
	 * deletes the local licence file. The engine picks the dialog class, and the fields are
	 * refreshed once setVisible returns.
	 */
	private void runActivationDialog()
	{
		String session = "";
		boolean activate = activateButton.getActionCommand().equals(LicenseAction.ACTIVATE_LICENSE.name());
		String baseSalt = context.getBaseSalt();
		String hardwareId = HardwareID.getHardwareIDFromHostName();

		if (!activate)
		{
			File file = licenseManager.getLicenseFile(false);
			FileUtils.deleteQuietly(file);
		}

		LicenseActivationDialog dialog = null;

		if (LicenseEngine.CRYPTLEX == licenseManager.getEngine())
		{
			dialog = new CryptlexActivationDialog(this, activate, baseSalt, hardwareId, licenseManager);
		}
		else
		{
			dialog = new LicenseActivationDialog(this, activate, baseSalt, hardwareId, licenseManager);
		}

		dialog.setVisible(true);
		refresh();
	}

	/**
	 * Allows a single file of the accepted extensions only. The chooser reopens until a file is
	 * approved or the user cancels. After loading the file, a licence that is still not activated
	 * shows the manager's file error.
	 */
	private void chooseLicenseFile()
	{
		FileChooser fileChooser = new FileChooser();

		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(Messages2.getString(strings[2]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser
				.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.getString(strings[111]),
						FileExtension.toExtensions(fileTypes)));

		File licenseFile = null;

		boolean cancelled = false;

		// Loops because an approved dialog can still return no selected file; the loop exits on a
		// non-null file or on any non-approve result.
		while (!cancelled && (licenseFile == null))
		{
			final int returnVal = fileChooser.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				licenseFile = fileChooser.getSelectedFile();
			}
			else
			{
				cancelled = true;
			}
		}

		if (!cancelled)
		{
			licenseFile = fileChooser.getSelectedFile();
			licenseManager.loadLicenseFile(licenseFile);
			refresh();

			if (!licenseManager.isActivated())
			{
				final String title = strings[85];
				final String message = Messages2.getString(strings[96]) + licenseManager.getFileErrorMessage() + strings[3];
				JOptionPane.showMessageDialog(this, message, Messages2.getString(title), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The check button runs key or mode entry through runActivation. The close button only hides
	 * the dialog through closeDialog and never disposes it.
	 */
	private void initFooter()
	{
		buttonPanel = new JPanel();

		buttonPanel.setLayout(new MigLayout(strings[31], strings[62], strings[94]));

		checkButton = new JButton();
		checkButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[45], strings[40], 24));

		checkButton.setText(Messages2.getString(strings[38]));
		checkButton.addActionListener(e -> runActivation(e));

		buttonPanel.add(checkButton, strings[9]);

		licenseButton = new JButton(Messages2.getString(strings[92]));
		licenseButton.addActionListener(e -> closeDialog());
		licenseButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[45], strings[43], 24));
		buttonPanel.add(licenseButton, strings[83]);

		getContentPane().add(buttonPanel, strings[5]);
	}

	/**
	 * All three user fields are read-only; updateFields fills them from the manager and refresh
	 * blanks them when there is no product.
	 */
	private void initUserPanel()
	{
		userPanel = new JPanel();
		userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[78]), Messages2.getString(strings[115]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		userPanel.setLayout(new MigLayout("", strings[48], strings[25]));

		JLabel userNameLabel = new JLabel();
		userNameLabel.setText(Messages2.getString(strings[17]));

		nameField = new JTextField();
		nameField.setEditable(false);

		userPanel.add(userNameLabel, strings[42]);
		userPanel.add(nameField, strings[81]);

		JLabel userMailLabel = new JLabel();
		userMailLabel.setText(Messages2.getString(strings[26]));

		mailField = new JTextField();
		mailField.setEditable(false);

		userPanel.add(userMailLabel, strings[66]);
		userPanel.add(mailField, strings[73]);

		JLabel userCompanyLabel = new JLabel();
		userCompanyLabel.setText(Messages2.getString(strings[103]));

		companyField = new JTextField();
		companyField.setEditable(false);

		userPanel.add(userCompanyLabel, strings[79]);
		userPanel.add(companyField, strings[112]);
		getContentPane().add(userPanel, strings[117]);
	}

	/**
	 * Handles drops on the browse button. Only the first dropped file is used, and a file whose
	 * extension is not in fileTypes is ignored without a message. Otherwise it loads, refreshes
	 * and reports an error when the licence is still not activated.
	 */
	private void onFilesDropped(File[] files)
	{
		if (CollectionUtil.isEmpty(files))
		{
			return;
		}

		File licenseFile = files[0];

		FileExtension fileType = FileExtension.fromFile(licenseFile);

		if (!fileTypes.contains(fileType))
		{
			return;
		}

		licenseManager.loadLicenseFile(licenseFile);
		refresh();

		if (!licenseManager.isActivated())
		{
			final String title = strings[1];
			final String message = Messages2.getString(strings[113]) + licenseManager.getFileErrorMessage() + strings[102];
			JOptionPane.showMessageDialog(this, message, Messages2.getString(title), JOptionPane.ERROR_MESSAGE);
		}
	}

	private Icon icon;
}
