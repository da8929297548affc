/*
 * Forwards every edit of the card's text to the card's notifyOwner, whatever the kind of change,
 * so the owner sees each change.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// a card whose text is edited tells its handler
public class TextChangeListener implements DocumentListener {

	private final NotificationCard card;

	public TextChangeListener(NotificationCard card) {
		this.card = card;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		card.notifyOwner();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		card.notifyOwner();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		card.notifyOwner();
	}
}
