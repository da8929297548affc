/*
 * Builds the export tab. A checkbox reads and sets the validation mode of ExportFormat.DEFAULT. A
 * read-only field shows the mirror folder from the host's preferences, and a button opens that
 * folder.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

// the export tab of the scene settings window: whether saving offers validation, and the folder exports are mirrored to
public class ExportPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final AppHost host;
	private final JCheckBox validationBox;
	private final JTextField mirrorField;

	public ExportPanel(AppHost host) {
		this.host = host;
		// Three columns: label, a growing field, and a button.
		setLayout(new MigLayout("", "[][grow,fill][]", ""));
		validationBox = new JCheckBox(Translator.translate("export.validation"),
				ExportFormat.DEFAULT.getValidationMode() == ValidationMode.VALIDATION);
		// Unticking sets ValidationMode.DEFAULT, so any other mode set before is not restored.
		validationBox.addActionListener(e -> ExportFormat.DEFAULT.setValidationMode(
				validationBox.isSelected() ? ValidationMode.VALIDATION : ValidationMode.DEFAULT));
		// Spans every column, so the mirror row starts below it.
		add(validationBox, "span, wrap");
		add(new JLabel(Translator.translate("export.mirror")));
		// The path is read once here; the open button reads it again on each click.
		mirrorField = new JTextField(host.getPreferences().getMirrorPath().toString());
		mirrorField.setEditable(false);
		add(mirrorField);
		JButton openButton = new JButton(Translator.translate("export.open"));
		openButton.addActionListener(e -> BrowserLinks.open(host.getPreferences().getMirrorPath().toFile()));
		add(openButton, "wrap");
	}

	public AppHost getHost() {
		return host;
	}
}
