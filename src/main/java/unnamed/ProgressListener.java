package unnamed;

/**
 * Receives the status text and progress of a running task.
 */
public interface ProgressListener {

	/** Shows a status line. */
	void setStatus(String text);

	/** Shows progress, from 0 (started) to 1 (done). */
	void setProgress(double done);

	/** The task is over: the listener goes away. */
	void dismiss();
}
