package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs a task once, on the event thread, a delay after it was last asked for: asking again before it ran
 * puts it off, so a burst of requests (a slider dragged) runs it once.
 */
public final class TaskScheduler {

	/**
	 * A single daemon thread, so waiting delays never keep the JVM from exiting.
	 */
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "task-scheduler");
		t.setDaemon(true);
		return t;
	});
	private static final Map<Runnable, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();

	private TaskScheduler() {
	}

	/**
	 * Runs the task delayNanos after this request, unless it is asked for again before; the delay is
	 * rounded up to whole steps of resolutionMillis.
	 */
	public static void schedule(Runnable task, long delayNanos, long resolutionMillis) {
		// A resolution of 0 or less counts as 1 ms, which also keeps the division below from
		// dividing by zero.
		long step = Math.max(1, resolutionMillis);
		// Rounds up to whole steps: 1,500,000 ns truncates to 1 ms, and with a 10 ms step it
		// becomes 10 ms.
		long delayMillis = (TimeUnit.NANOSECONDS.toMillis(delayNanos) + step - 1) / step * step;
		// Requests are matched by the Runnable itself, so a new lambda on each call is never put
		// off; compute cancels the old delay and stores the new one as one step for that key.
		pending.compute(task, (t, previous) -> {
			if (previous != null) {
				previous.cancel(false);
			}
			return timer.schedule(() -> {
				pending.remove(t);
				SwingUtilities.invokeLater(t);
			}, delayMillis, TimeUnit.MILLISECONDS);
		});
	}
}
