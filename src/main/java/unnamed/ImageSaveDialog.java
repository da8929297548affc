/*
 * Shows a modal dialog that saves a given image as PNG or JPG at a path chosen in a path chooser
 * panel. Pressing Save reads the selected format and path. If the path is a directory, it picks a
 * file name there that does not exist yet, then calls saveAndClose. A successful write hands the
 * file path to the owning details dialog and hides this one. A failed write is logged and leaves
 * the dialog open. Shows and hides go through setVisible so the dialog tracker sees them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {
	
	/**
	 * Entry of the string table, assigned at the end of the static initializer once the table
	 * exists.
	 */
	protected static final String defaultName;
	
	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup formatGroup = new ButtonGroup();
	private PathChooserPanel pathChooser;
	
	private DetailsDialog owner;
	ActionListener cancelListener;
	
	/**
	 * Registered with on each show and unregistered from on each hide.
	 */
	private AppContext2 dialogTracker;
	
	
	public ImageSaveDialog(DetailsDialog owner, BufferedImage image, AppContext2 dialogTracker) {
		super(owner);
		
		// Escape is bound to this listener below; it hides through setVisible so the tracker is
		// updated.
		cancelListener = e -> close(); 
		this.dialogTracker = dialogTracker;
		this.owner = owner;
		setModal(true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		// Closing the window hides rather than disposes, so the same instance can be shown again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[19]);
		contentPanel.setLayout(new MigLayout("", strings[6], strings[17]));
		
		JPanel panel = new JPanel();
		pathChooser = new PathChooserPanel(panel, null, null, strings[7], strings[5], strings[18], false, false, true);
		contentPanel.add(pathChooser, strings[1]);
		
		JPanel panel1 = new JPanel();
		panel1.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(panel1, strings[8]);
		panel1.setLayout(new MigLayout("", strings[16], strings[15]));
		
		JLabel lblImageFormat = new JLabel(strings[11]);
		panel1.add(lblImageFormat, strings[10]);
		
		JRadioButton rdbtnPng = new JRadioButton(ImageFormat.PNG.toString());
		rdbtnPng.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(rdbtnPng);
		rdbtnPng.setSelected(true);
		panel1.add(rdbtnPng, strings[0]);
		
		JRadioButton rdbtnJpg = new JRadioButton(ImageFormat.JPG.toString());
		rdbtnJpg.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(rdbtnJpg);
		panel1.add(rdbtnJpg, strings[14]);
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(panel2, strings[2]);
		JButton btnCancel = new JButton(strings[4]);
		btnCancel.addActionListener(e -> setVisible(false));
		panel2.add(btnCancel);
		
		JButton btnSave = new JButton(strings[3]);
		btnSave.addActionListener(e -> {

			// A selection exists because PNG starts selected and clicking within a ButtonGroup
			// cannot clear it.
			ImageFormat format =  ImageFormat.fromCommand(formatGroup.getSelection().getActionCommand());
			Path path = pathChooser.getPath();
			File file = path.toFile();
			// A file path is used as given; only a directory gets a generated name.
			if (file.isDirectory()) {
				// choose a file name inside the directory that does not exist yet
				int counter = 0;
				// counter is still 0 here, so the first try is strings[13] plus the extension with
				// no number, then with 1, 2 and so on until a name is free.
				String appendix = counter != 0 ? "" + counter : "";
				do {
					file = path.resolve(strings[13] + appendix + format.extension()).toFile();
					counter++;
					appendix = "" + counter;
				} while (file.exists());
				
			}
			saveAndClose(image, file, format);
		});
		panel2.add(btnSave);
		// Enter in the dialog triggers Save.
		getRootPane().setDefaultButton(btnSave);
	}

	
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Returns true for every key event without looking at it.
		return true;
	}

	
	public void saveAndClose(BufferedImage image, File file, ImageFormat format) {
		
		// On false the error is logged and the method returns with the dialog still visible and
		// the owner unchanged.
		boolean written = ImageWriter.write(image, file, format);
		if (!written) {
			Log.log.error(strings[12]);
			return;
		}
		// The owner is updated before hiding so its view shows the new file's path.
		owner.setSelectedPath(file.toPath());
		owner.updateView();
		setVisible(false);
	}
	
	
	@Override
	public void setVisible(boolean b) {
		// Registration must come before super.setVisible(true), because for a modal dialog that
		// call blocks until the dialog is hidden.
		if (b) {
			setLocationRelativeTo(owner);
			dialogTracker.register(this);
		} else {
			dialogTracker.unregister(this);
		}
		super.setVisible(b);
	}


	private void close() {
		setVisible(false);
	}
	
	
	/**
	 * Layout constraints, labels and log text used above come from this table, filled once below.
	 */
	private static final String[] strings;
	static {
		// decodes the string table: the first part with key 47, the second part with key 16
		String[] values = new String[20];
		int index0 = 0;
		
		String input = "";
		int input_length = input.length();
		char partLength = 37;
		int input_index = -1;
		int k = 47;
		boolean secondPart = false;

		while (input_length > 0) {
			input_index++;
			String own_input = input.substring(input_index, input_index + partLength);
			
			char[] chars = own_input.toCharArray();
			
			int i = 0;
			do {
				char x;
				if (i % 7 == 0) {
					x = 'T';
				} else if (i % 7 == 1) {
					x = 'g';
				} else if (i % 7 == 2) {
					x = '1';
				} else if (i % 7 == 3) {
					x = '%';
				} else if (i % 7 == 4) {
					x = ' ';
				} else if (i % 7 == 5) {
					x = '?';
				} else {
					x = 'X';
				}
				
				chars[i] = (char) (chars[i] ^ (k ^ x));
				i++;
			} while (i < chars.length);
			
			values[index0++] = new String(chars).intern();
			
			// Moves past the current part; while input remains, the character there gives the next
			// part's length.
			if ((input_index += partLength) < input_length) {
				partLength = input.charAt(input_index);
				continue;
			}
			
			if (secondPart) {
				break;
			}
			input = "";
			input_length = input.length();
			partLength = 37;
			input_index = -1;
			k = 16;
			secondPart = true;
		}
		strings = values;
		
		// Set last because it reads from the finished table.
		defaultName = strings[9];
	}
}
