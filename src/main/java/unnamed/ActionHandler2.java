package unnamed;

import java.awt.event.ActionListener;

// what the notification cards report to: it makes their button listeners, redraws them and takes their news
public interface ActionHandler2 {

	// the listener of the card's main button
	ActionListener createListener(NotificationCard card);

	// lays out and redraws all cards
	void refreshAll();

	// the card changed
	void handleNotification(NotificationCard card);
}
