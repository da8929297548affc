package unnamed;

import java.awt.Component;

// the view that shows a notification card over the window while the pointer rests on it
public class HoverView {

	private Component shown;

	// lays the card out again and shows it
	public void update(Component card) {
		shown = card;
		// revalidate redoes the card's layout; repaint then draws the result.
		card.revalidate();
		card.repaint();
	}

	// the card shown last, or null
	public Component getShown() {
		return shown;
	}
}
