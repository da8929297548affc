package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import form.FormField;
import form.FormItem;
import form.FormModel;
import net.miginfocom.swing.MigLayout;

/**
 * A titled section of option fields: one text field for each field of its forms. Load shows the fields'
 * values, store keeps the texts in the fields; a text a field does not take is invalid and is not kept.
 */
public class OptionSection extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<FormField> fields = new ArrayList<>();
	private final List<JTextField> editors = new ArrayList<>();

	public OptionSection(List<FormModel> forms, String title, Runnable changeListener) {
		setBorder(new TitledBorder(title));
		setLayout(new MigLayout("", "[][grow,fill]", ""));
		for (FormModel form : forms) {
			for (FormItem item : form.getItems()) {
				if (!(item instanceof FormField field)) {
					continue;
				}
				JTextField editor = new JTextField(field.getValue(), 10);
				editor.setName(field.getName());
				editor.getDocument().addDocumentListener(new DocumentListener() {
					private void changed() {
						if (changeListener != null) {
							changeListener.run();
						}
					}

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
				});
				add(new JLabel(Translator.translate(field.getName())));
				add(editor, "wrap");
				fields.add(field);
				editors.add(editor);
			}
		}
	}

	// how many texts their fields do not take
	public int getInvalidCount() {
		int invalid = 0;
		for (int i = 0; i < fields.size(); i++) {
			if (!fields.get(i).accepts(editors.get(i).getText())) {
				invalid++;
			}
		}
		return invalid;
	}

	// shows the fields' values
	public boolean load() {
		for (int i = 0; i < fields.size(); i++) {
			editors.get(i).setText(fields.get(i).getValue());
		}
		return true;
	}

	// keeps the texts in the fields; false, keeping nothing, when a text is invalid
	public boolean store() {
		if (getInvalidCount() > 0) {
			return false;
		}
		for (int i = 0; i < fields.size(); i++) {
			fields.get(i).setValue(editors.get(i).getText());
		}
		return true;
	}

	// the text field of the field of that name, or null
	public JTextField getEditor(String name) {
		for (JTextField editor : editors) {
			if (editor.getName().equals(name)) {
				return editor;
			}
		}
		return null;
	}
}
