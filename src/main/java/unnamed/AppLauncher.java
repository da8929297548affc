package unnamed;

// starts the schedule application: an empty data hub in its window (the schedule, transaction, transform and
// scene windows open from its menus)
public class AppLauncher implements Runnable {

	@Override
	public void run() {
		// Each run gets a new, empty hub; null centres the window on screen.
		MainWindow window = new MainWindow(new Project2("Schedules"));
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
