package unnamed;

// starts the section window on a new data hub, to build a new section
public class StartupTask implements Runnable {

	@Override
	public void run() {
		// Each run makes a new hub named "Sections" and a new window.
		new SectionFrame(new Project2("Sections"), null).setVisible(true);
	}
}
