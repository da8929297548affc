package unnamed;

// starts the clock window for the clock of a schedule application window (kept hidden)
public class LaunchTask implements Runnable {

	@Override
	public void run() {
		// The main window is made only to provide the clock task and is not shown.
		MainWindow window = new MainWindow(new Project2("Clock"));
		new TimerFrame(window.getClockTask(), window, "Clock").setVisible(true);
	}
}
