/*
 * Asks for a language in a modal dialog with a chooser preset to a default, plus OK and Cancel
 * buttons. After it closes, the caller reads accepted and selectedLanguage.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

// asks the user for the language of the program, starting from a default
public class LanguageDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// set when the user confirmed a language
	public boolean accepted;

	// the ISO code of the confirmed language
	public String selectedLanguage;

	final LanguageSelector selector = new LanguageSelector();
	final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public LanguageDialog(Window owner, String title, String defaultLanguage) {
		// Because it is application modal, setVisible(true) returns only after a button or the
		// window's close disposes the dialog.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		selector.setLanguage(defaultLanguage);
		// This is seeded before the dialog is shown, so selectedLanguage holds the preset even on
		// cancel. If the default is not found, it holds the chooser's current choice.
		selectedLanguage = selector.getSelected();

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(selector, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		okButton.addActionListener(e -> {
			// The choice is read only here. Cancel or closing the window leaves accepted false and
			// selectedLanguage as it was seeded.
			selectedLanguage = selector.getSelected();
			accepted = true;
			dispose();
		});
		cancelButton.addActionListener(e -> {
			accepted = false;
			dispose();
		});
		pack();
		setLocationRelativeTo(owner);
	}
}
