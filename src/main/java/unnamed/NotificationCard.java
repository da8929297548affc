package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

// a notification card shown in a list of cards: its place, kind, texts, items and the handler it reports to
public interface NotificationCard {

	// its place in the list, -1 before it has one
	int getIndex();

	void setIndex(int index);

	MessageType getType();

	void setTitle(String title);

	String getTitle();

	// shows a message in the card's text
	void showMessage(String message);

	// sets a label of the card
	void setLabels(String key, String value);

	// lays the card out for the mode it is shown in
	Component applyMode(DisplayMode mode);

	void refreshView();

	AuxComponent getAuxComponent();

	// the button that toggles the card's state
	AbstractButton getMainButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	// tells the handler that the card changed
	void notifyOwner();
}
