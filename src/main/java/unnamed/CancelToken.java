package unnamed;

import java.awt.Cursor;

import javax.swing.JProgressBar;

/**
 * The progress of one task, shown in a progress bar; a task may be marked as one that can be cancelled.
 */
public class CancelToken {

	private final JProgressBar bar = new JProgressBar(0, 100);

	private boolean cancelable;

	/** the progress bar that shows this task */
	public JProgressBar getComponent() {
		return bar;
	}

	public void setCursor(Cursor cursor) {
		bar.setCursor(cursor);
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * A task starts: its bar shows the label and no progress yet. A task without a token shows nothing.
	 */
	public static void begin(CancelToken token, String label) {
		if (token == null) {
			return;
		}
		token.bar.setValue(token.bar.getMinimum());
		token.bar.setString(label);
		token.bar.setStringPainted(label != null);
	}

	/**
	 * A task is over: its bar shows it done.
	 */
	public static void end(CancelToken token) {
		if (token == null) {
			return;
		}
		token.bar.setValue(token.bar.getMaximum());
	}
}
