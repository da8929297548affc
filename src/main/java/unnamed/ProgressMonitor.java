package unnamed;

import java.util.ArrayList;
import java.util.List;

// follows the tasks of the running work; each task gets a token that shows its progress
public class ProgressMonitor {

	private static final ProgressMonitor APPLICATION = new ProgressMonitor();
	private static ProgressMonitor current;

	private final List<CancelToken> tokens = new ArrayList<>();

	// the monitor of the running job, or the application's own when no job set one
	public static ProgressMonitor current() {
		// Never null: without a job's monitor the shared application monitor is used.
		return current != null ? current : APPLICATION;
	}

	// makes the monitor the one of the running job (null goes back to the application's)
	public static void setCurrent(ProgressMonitor monitor) {
		current = monitor;
	}

	// a token for a new task
	public CancelToken newToken() {
		CancelToken token = new CancelToken();
		// Every token is kept for the monitor's life; none is ever taken out.
		tokens.add(token);
		return token;
	}

	public List<CancelToken> getTokens() {
		// A copy, so callers cannot change the monitor's own list.
		return new ArrayList<>(tokens);
	}
}
