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
				// Swing forbids changing a document inside its own notification, so the handler
				// runs later on the event thread; setText on a non-empty field fires a remove and
				// an insert, so the handler runs twice.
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
				// Plain text fields do not send attribute changes, but styled documents do, and
				// the handler then runs too.
				changed();
			}
		});
	}

	// enables or disables the container and everything inside it
	public static void setEnabled(java.awt.Container container, boolean enabled) {
		container.setEnabled(enabled);
		for (java.awt.Component c : container.getComponents()) {
			// Every Swing JComponent is a Container, so the else only reaches plain AWT
			// components.
			if (c instanceof java.awt.Container inner) {
				setEnabled(inner, enabled);
			} else {
				c.setEnabled(enabled);
			}
		}
	}

	// shows a state on a component: 0 normal, 1 changed, 2 a warning, 3 an error (its text colour)
	public static void highlight(javax.swing.JComponent component, int type) {
		java.awt.Color color;
		switch (type) {
			case 1 -> color = new java.awt.Color(0, 0, 160);
			case 2 -> color = Colors.WARNING;
			case 3 -> color = java.awt.Color.RED;
			// Any type other than 1 to 3 falls back to the look and feel's label colour.
			default -> color = javax.swing.UIManager.getColor("Label.foreground");
		}
		component.setForeground(color);
		component.repaint();
	}

	// redraws the program's windows, so that what changed shows
	public static void refresh() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			// Windows already disposed are skipped.
			if (window.isDisplayable()) {
				window.repaint();
			}
		}
	}

	/**
	 * Binds a path chooser to the window it is in: each change of its path is handed to that window when it
	 * takes such changes (a Dismissible). now: the window is told at once, as if the path had changed.
	 */
	public static void bind(PathChooserPanel chooser, boolean now) {
		Dismissible forward = event -> {
			// The window is looked up at each change, not at bind time; outside a Dismissible
			// window the change goes nowhere.
			java.awt.Window window = SwingUtilities.getWindowAncestor(chooser);
			if (window instanceof Dismissible owner) {
				owner.onImport(event);
			}
		};
		chooser.addPathListener(forward);
		if (now) {
			// If the chooser is not in a window yet, this first call reaches nothing.
			forward.onImport(new ImportEvent(chooser));
		}
	}
}
