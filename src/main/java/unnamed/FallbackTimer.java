package unnamed;

import java.util.DoubleSummaryStatistics;

// the timer handed out when timing is off: it has no slots and records nothing
public class FallbackTimer extends RollingTimer {

	// a stopper that does nothing
	private static final Stopper NONE = () -> {
	};

	FallbackTimer(String label, int window) {
		super(label, window);
	}

	@Override
	public Stopper startTimerWithValue(long value) {
		// Always the same shared stopper. Stopping it records nothing, so the value is dropped.
		return NONE;
	}

	@Override
	public void stopTimer() {
	}

	@Override
	public Stopper startTimerSlot(long val) {
		return NONE;
	}

	@Override
	public DoubleSummaryStatistics summarize() {
		// Empty statistics with a count of 0 and an average of 0, so callers need no null check.
		return new DoubleSummaryStatistics();
	}
}
