/*
 * An undecorated dialog that shows a message, an optional icon, a CancelToken used as a progress
 * bar, and a small status line. Both constructors store the owner and delegate to init, which lays
 * out header, control and footer panels with MigLayout, taking constraint strings from the texts
 * table. executeThenShow starts a task and shows the dialog later on the event thread unless the
 * task has already finished. A static flags array, cleared during class initialization and exposed
 * through getFlags, is also read by ChoiceDialog and decides here whether init increments Counter.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends JDialog implements KeyHandler
{

	private JPanel contentPanel;
	/**
	 * Static, so it is shared by every instance; init resets it to null each time a dialog is
	 * built.
	 */
	static Point location;
	private JLabel messageLabel;
	private JPanel controlPanel;
	/**
	 * Replaceable through setProgressBar, but init always installs a new CancelToken in the
	 * control panel.
	 */
	private CancelToken progressBar;
	private JPanel headerPanel;
	private JTextArea textArea;
	private JPanel footerPanel;
	private JLabel statusLabel;
	private JLabel iconLabel;
	private Component owner;
	/**
	 * Set to null in the static initializer before the string table is filled.
	 */
	private static int[] flags;
	private static final String[] texts;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 8;
		int position = -1;
		setFlags((int[])null);
		outer:
		while (true) { if (dataLength <= 0) { texts = decoded; break; }
			// The first segment decodes with key 12; at index 3, mask 54 gives 12 ^ 54 = 58 as the
			// XOR value.
			int key = 12;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 79;
							break;
						case 1:
							mask = 10;
							break;
						case 2:
							mask = 76;
							break;
						case 3:
							mask = 54;
							break;
						case 4:
							mask = 123;
							break;
						case 5:
							mask = 106;
							break;
						default:
							mask = 110;
							break;
					}
					chars[index] = (char)(chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);
				String value = new String(chars).intern();
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}
						texts = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = 13;
						position = -1;
						break;
				}
				// The second segment starts with a chunk length of 13 and uses key 110 for all of
				// its chunks.
				key = 110;
				position++;
				chunk = data.substring(position, position + chunkLength);
				phase = 0;
			}
		}
	}

	public JLabel getMessageLabel()
	{
		return this.messageLabel;
	}

	public void setMessage(String message)
	{
		this.messageLabel.setText(message);
	}

	public CancelToken getProgressBar()
	{
		return this.progressBar;
	}

	public void setProgressBar(CancelToken progressBar)
	{
		this.progressBar = progressBar;
	}

	/**
	 * Takes a fraction and passes a percentage: 0.42 becomes 42.
	 */
	public void setProgress(float value) {
		this.progressBar.setProgress(value * 100.0F);
	}

	public JLabel getStatusLabel() {
		return this.statusLabel;
	}

	public void setStatusLabel(JLabel statusLabel) {
		this.statusLabel = statusLabel;
	}

	public ProgressDialog(Window owner, Dialog.ModalityType modalityType, String message, boolean progressBarVisible, boolean cancelButtonVisible, String iconURI) {
		super(owner, modalityType);
		this.owner = owner;
		init(message, progressBarVisible, cancelButtonVisible, iconURI);
	}

	public ProgressDialog(JFrame owner, Dialog.ModalityType modalityType, String message, boolean progressBarVisible, boolean cancelButtonVisible, String iconURI) {
		super(owner, modalityType);
		this.owner = owner;
		init(message, progressBarVisible, cancelButtonVisible, iconURI);
	}

	/**
	 * execute runs first, so a task that finishes before the queued check runs never shows the
	 * dialog. The check holds this dialog's monitor.
	 */
	public void executeThenShow(@NotNull Task task)
	{
		if (task != null) {
			task.execute();
		}
		SwingUtilities.invokeLater(
			() -> {
				synchronized (this)
				{
					if (!task.isDone())
						setVisible(true);
				}
			});
	}

	/**
	 * Final, so subclasses cannot override the method both constructors call.
	 */
	public final void init(String message, boolean progressBarVisible, boolean cancelButtonVisible, String iconURI)
	{
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		location = null;
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The fixed width of 453 is read back and spliced into the content panel's column
		// constraint.
		setSize(453, 160);

		int[] itemStateFlags = getFlags();
		int width = getWidth();
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		setContentPane(this.contentPanel);
		this.contentPanel.setLayout(new MigLayout(texts[12], texts[11] + width + texts[0], texts[6]));

		this.headerPanel = new JPanel();
		this.headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.contentPanel.add(this.headerPanel, texts[2]);
		this.headerPanel.setLayout(new MigLayout("", texts[7], texts[5]));
		// The icon label exists only when iconURI is non-empty; otherwise the header holds just
		// the message.
		if ((iconURI != null) && (!iconURI.equals(""))) {
			ImageIcon icon = IconLoader2.loadIconFromDirAndName("", iconURI, 16);
			this.iconLabel = new JLabel("");
			this.iconLabel.setIcon(icon);
			this.headerPanel.add(this.iconLabel, texts[9]);
		}
		this.messageLabel = new JLabel(message);
		this.messageLabel.setHorizontalAlignment(JLabel.CENTER);
		this.headerPanel.add(this.messageLabel, texts[4]);

		this.headerPanel.setVisible(true);

		this.controlPanel = new JPanel();
		this.contentPanel.add(this.controlPanel, texts[8]);
		this.controlPanel.setLayout(new MigLayout(texts[1], texts[3], texts[13]));

		this.progressBar = new CancelToken();
		this.controlPanel.add(this.progressBar, texts[14]);
		// Hiding the control panel hides the progress bar, which is still created so
		// getProgressBar and setProgress have a target.
		this.controlPanel.setVisible(progressBarVisible);

		this.footerPanel = new JPanel();
		((FlowLayout)this.footerPanel.getLayout()).setAlignment(0);
		this.contentPanel.add(this.footerPanel, texts[10]);

		this.statusLabel = new JLabel("");
		this.statusLabel.setFont(new Font(texts[15], Font.PLAIN, 9));
		Border border = this.statusLabel.getBorder();
		// The existing border is kept outside this padding, which is 1 pixel on three sides and 3
		// on the right.
		EmptyBorder eb = new EmptyBorder(1, 1, 1, 3);
		this.statusLabel.setBorder(new CompoundBorder(border, eb));
		this.footerPanel.add(this.statusLabel);

		// Runs after the layout is built; a null owner centers the dialog on the screen.
		setLocationRelativeTo(this.owner);
		// Counts built dialogs only while flags is non-null.
		if (itemStateFlags != null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}

	public void setStatusText(String text)
	{
		// Guards against a null set through setStatusLabel; the tooltip repeats the text.
		if (this.statusLabel == null) {
			return;
		}
		this.statusLabel.setText(text);
		this.statusLabel.setToolTipText(text);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		return true;
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public static void setFlags(int[] flags) {
		ProgressDialog.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}
}
