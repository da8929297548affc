/*
 * Lets the user pick one or more configuration files. For each file it hands the absolute path to
 * the window's data hub and opens the panel looked up under strings[2], and afterwards it makes
 * the window visible; parent only owns the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class OpenFilesAction extends AbstractAction {
	final MainWindow window;
	private final MainWindow parent;
	private static final String[] strings;

	static {
		String[] str = new String[3];
		int strCount = 0;
		// Decodes a packed source of length-prefixed segments into the string table
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\"';
		int position = -1;

		// Each char is XORed with 10 ^ mask, where mask is picked by index % 7, and the loop ends
		// when no length char follows the last segment.
		while (packedLength > 0) {
			++position;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;

			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 106;
				}

				chars[index] = (char) (chars[index] ^ (10 ^ mask));
				++index;
			} while (index < chars.length);

			str[strCount++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
			} else {
				break;
			}
		}

		strings = str;
	}

	OpenFilesAction(final MainWindow window, final String name, final MainWindow parent) {
		super(name);
		this.window = window;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		FileChooser chooser = new FileChooser();
		String[] names = Project2.getNames();
		chooser.setDialogTitle(Messages.get(strings[0], new Object[0]));
		chooser.setFileSelectionMode(FileChooser.FILES_ONLY);
		// Turning off the accept-all filter and making configFileFilter current limits the chooser
		// to that filter's files.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(true);
		chooser.addChoosableFileFilter(MainWindow.configFileFilter);
		chooser.setFileFilter(MainWindow.configFileFilter);
		// A cancel or close leaves the window and data hub untouched.
		if (chooser.showDialog(this.parent, Messages.get(strings[1], new Object[0])) == FileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			int index = 0;

			// Without names, the loop body runs once before the bound is tested
			boolean testIndex = names != null;
			while (true) {
				if (testIndex && index >= files.length) {
					break;
				}
				testIndex = true;

				File file = files[index];
				this.window.dataHub.getLastToken(file.getAbsolutePath());
				PanelFactory factory = PanelFactory.getInstance();
				// The lookup and open happen inside the loop, so they repeat once per selected
				// file.
				factory.open(factory.lookup(strings[2]));
				++index;
			}

			// Runs only after approval, once every selected file has been handled.
			this.window.setVisible(true);
		}

	}
}
