package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import form.FormField;
import net.miginfocom.swing.MigLayout;

// a row of a form panel: the title of a field and the text typed for it, kept in the field as it is typed
public class FieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final FormField field;
	private final JTextField text = new JTextField(16);

	public FieldPanel(FormField field, String title, Runnable callback) {
		super(new MigLayout("insets 0", "[][grow,fill]", "[]"));
		this.field = field;
		add(new JLabel(title));
		// A null value is shown as empty text.
		text.setText(field.getValue() == null ? "" : field.getValue());
		add(text);
		// Every edit, even a half-typed value, is written to the field at once and before the
		// callback runs.
		text.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}

			private void changed() {
				field.setValue(text.getText());
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	public FormField getField() {
		return field;
	}

	public JTextField getTextField() {
		return text;
	}

	// whether the text typed is a value the field takes
	public boolean isInputValid() {
		String t = text.getText();
		// Blank text passes, so an empty field is never marked invalid. isComplete makes no such
		// exception.
		return t.isBlank() || field.accepts(t);
	}

	// whether a required field has a value
	public boolean isComplete() {
		return field.accepts(text.getText());
	}
}
