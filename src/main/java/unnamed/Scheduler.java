package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// runs tasks again and again in the background, each after the given pause (on one daemon thread)
public final class Scheduler {

	/**
	 * One thread runs every task, so a long task delays the others; as a daemon it does not keep
	 * the program running.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "scheduler");
		t.setDaemon(true);
		return t;
	});

	private Scheduler() {
	}

	// runs the task every pauseMillis milliseconds until it is cancelled; a task that throws is logged and goes on
	public static ScheduledFuture<?> schedule(Runnable task, long pauseMillis) {
		return executor.scheduleWithFixedDelay(() -> {
			// Without this catch the executor stops all later runs of a task after its first
			// exception.
			try {
				task.run();
			} catch (RuntimeException e) {
				Log.log.error(Log.stackTrace(e));
			}
		}, pauseMillis, pauseMillis, TimeUnit.MILLISECONDS);
	}
}
