package unnamed;

import javax.swing.JProgressBar;

/**
 * The progress of one task, shown as a progress bar (it is the bar); a task may be marked as one that can be
 * cancelled.
 */
public class CancelToken extends JProgressBar {

	private static final long serialVersionUID = 1L;

	private boolean cancelable;

	private boolean finished;

	public CancelToken() {
		// The range 0 to 100 makes the bar's value a percent.
		super(0, 100);
	}

	/** the progress bar that shows this task */
	public JProgressBar getComponent() {
		return this;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/** the text shown on the bar (none for null) */
	public void setLabel(String label) {
		setString(label);
		setStringPainted(label != null);
	}

	/** an active bar shows that the task runs; an inactive one is greyed */
	public void setActive(boolean active) {
		setEnabled(active);
	}

	/** the progress in percent */
	public void setProgress(float percent) {
		// Clamped, then rounded: 150 gives 100, -5 gives 0, 42.6 gives 43.
		setValue(Math.round(Math.max(0f, Math.min(100f, percent))));
	}

	/** a finished task shows full progress */
	public void setFinished(boolean finished) {
		this.finished = finished;
		// Clearing the flag leaves the bar's value where it was.
		if (finished) {
			setValue(getMaximum());
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * A task starts: its bar shows the label and no progress yet. A task without a token shows nothing.
	 */
	public static void begin(CancelToken token, String label) {
		// A null token is allowed, so tasks run without a bar can call this.
		if (token == null) {
			return;
		}
		token.setValue(token.getMinimum());
		token.setString(label);
		token.setStringPainted(label != null);
	}

	/**
	 * A task is over: its bar shows it done.
	 */
	public static void end(CancelToken token) {
		if (token == null) {
			return;
		}
		token.setValue(token.getMaximum());
	}
}
