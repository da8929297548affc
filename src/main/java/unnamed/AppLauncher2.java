package unnamed;

import javax.swing.JFrame;

/**
 * Shows the layout panel (ConfigPanel) in a window of its own (run on the event thread).
 */
public class AppLauncher2 implements Runnable {

	@Override
	public void run() {
		JFrame frame = new JFrame();
		// Closing disposes only this frame and leaves the rest of the program running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new ConfigPanel());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
