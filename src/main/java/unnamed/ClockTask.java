package unnamed;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;

/**
 * The clock of the schedule application: it ticks every value units and runs its task on each tick, except
 * while a change of a sequence is under way.
 */
public class ClockTask {

	private final Timer timer;
	private int value = 1;
	private DurationUnit unit = DurationUnit.SECONDS;
	private final Set<Object> changing = new HashSet<>();
	private long ticks;

	public ClockTask(Runnable task) {
		// The 1000 ms delay lasts only until a setter recomputes the period.
		timer = new Timer(1000, e -> {
			// A tick that falls during a change is dropped, not queued, and is not counted.
			if (changing.isEmpty()) {
				ticks++;
				task.run();
			}
		});
		timer.setRepeats(true);
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	// whether the clock is running
	public boolean isActive() {
		return timer.isRunning();
	}

	public int getValue() {
		return value;
	}

	// ticks every value units
	public void setValue(int value) {
		this.value = value;
		updatePeriod();
	}

	public DurationUnit getUnit() {
		return unit;
	}

	public void setUnit(DurationUnit unit) {
		this.unit = unit;
		updatePeriod();
	}

	// the time between ticks in milliseconds
	public int getPeriod() {
		return timer.getDelay();
	}

	private void updatePeriod() {
		// Timer takes an int delay in milliseconds, so the period is held within
		// 1..Integer.MAX_VALUE. A zero or negative conversion still ticks every millisecond.
		int period = (int) Math.max(1, Math.min(Integer.MAX_VALUE, DurationUnit.convert(value, unit)));
		timer.setDelay(period);
		// The initial delay follows the period, so the first tick after start waits a full period.
		timer.setInitialDelay(period);
	}

	// the clock holds its task while the sequence changes
	public void beginChange(Object sequence) {
		// This is a set, so beginning the same sequence twice is undone by a single endChange.
		changing.add(sequence);
	}

	public void endChange(Object sequence) {
		changing.remove(sequence);
	}

	// whether a change of the sequence is under way
	public boolean isChanging(Object sequence) {
		return changing.contains(sequence);
	}

	public long getTicks() {
		return ticks;
	}
}
