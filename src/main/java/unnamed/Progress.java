package unnamed;

// the progress of a task as it is shown to the user: its label, how far it is, and whether it still runs
public class Progress {

	private final String label;
	/**
	 * Volatile, so a value written on the task's thread is seen by a reader on another thread.
	 */
	private volatile float percent;
	private volatile boolean active = true;

	public Progress(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setProgress(float percent) {
		this.percent = percent;
		Log.log.debug("{}: {}%", label, percent);
	}

	public float getProgress() {
		return percent;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
