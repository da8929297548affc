package unnamed;

// a timer started in one slot of a rolling timer; stopping it writes the slot's duration
public class SlotTimer implements Stopper {

	private final RollingTimer owner;
	private final int index;
	private final long startNanos;

	public SlotTimer(RollingTimer owner, int index) {
		this.owner = owner;
		this.index = index;
		this.startNanos = System.nanoTime();
	}

	@Override
	public void stop() {
		// Each stop overwrites the slot with the time since construction.
		owner.durations[index] = System.nanoTime() - startNanos;
	}
}
