/*
 * An action that asks for a file in a Swing save chooser and writes the owner's description of the
 * target there as UTF-8 text; cancelling writes nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

// writes the text of an object's property sheet to a file the user picks
public class ExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final ViewFactory owner;
	private final Configurable target;

	public ExportAction(ViewFactory owner, String name, Configurable target) {
		super(name);
		this.owner = owner;
		this.target = target;
	}

	// writes the sheet's text to the file
	public void export(File file) throws IOException {
		// Files.write creates the file or replaces what it held, so an existing file is
		// overwritten whole.
		Files.write(file.toPath(), owner.describe(target).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		// A source that is no component leaves the dialog without a parent.
		Component parent = e.getSource() instanceof Component ? (Component) e.getSource() : null;
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			try {
				export(chooser.getSelectedFile());
			} catch (IOException ex) {
				// A write failure is only logged; the user gets no message.
				Log.log.error(Log.stackTrace(ex));
			}
		}
	}
}
