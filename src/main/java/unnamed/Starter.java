package unnamed;

// starts the choice dialog on a new, empty list of choices
public class Starter implements Runnable {

	@Override
	public void run() {
		// Each run opens another dialog on its own new, empty list.
		new EntryDialog(new ChoiceList(), null).setVisible(true);
	}
}
