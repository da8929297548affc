package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Calls a handler with a ChangeEvent (source: the field) after each change of a text field's text.
 */
public final class ChangeBinder {

	private ChangeBinder() {
	}

	public static void bind(JTextComponent field, Consumer<ChangeEvent> handler) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			// called after the change, as the handler may change the text itself
			private void changed() {
				SwingUtilities.invokeLater(() -> handler.accept(new ChangeEvent(field)));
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
	}
}
