/*
 * Checks RollingTimer as made by create from a label, a window size and an on flag. Summaries
 * count only the last window of stopped timings, and a slot timer counts only once it is stopped.
 * A zero window or a false flag gives a FallbackTimer that counts nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RollingTimerTest {

	@Test
	void keepsTheLastWindowOfTimes() throws Exception {
		RollingTimer a = RollingTimer.create("a", 3, true);
		RollingTimer b = RollingTimer.create("b", 3, true);
		assertEquals("a", a.getLabel());
		assertEquals("b", b.getLabel());
		for (int i = 0; i < 3; i++) {
			a.startTimer().stop();
		}
		assertEquals(3, a.summarize().getCount());
		for (int i = 0; i < 4; i++) {
			a.startTimerWithValue(2).stop();
		}
		// Seven stopped timings into a window of 3 still count 3.
		assertEquals(3, a.summarize().getCount());
		Stopper slot = b.startSlotTimer();
		// The slot timer has started but has not stopped, so nothing is counted yet.
		assertEquals(0, b.summarize().getCount());
		Thread.sleep(2);
		slot.stop();
		assertEquals(1, b.summarize().getCount());
		assertTrue(b.summarize().getMax() > 0);
	}

	@Test
	void fallsBackWhenNotTiming() {
		RollingTimer off = RollingTimer.create("off", 5, false);
		assertTrue(off instanceof FallbackTimer);
		off.startTimer().stop();
		off.startSlotTimer().stop();
		assertEquals(0, off.summarize().getCount());
		assertTrue(RollingTimer.create("none", 0, true) instanceof FallbackTimer);
	}
}
