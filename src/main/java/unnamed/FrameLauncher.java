package unnamed;

/**
 * Opens the licence matrix window with its table filled (run on the event thread).
 */
public class FrameLauncher implements Runnable {

	@Override
	public void run() {
		ColumnExportFrame frame = new ColumnExportFrame();
		// Filled before it is shown. A null location centres it on the screen.
		frame.populateColumns();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
