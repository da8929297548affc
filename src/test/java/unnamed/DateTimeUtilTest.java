package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest {

	@Test
	void splitsElapsedMillisIntoRoundedDaysHoursMinutesSeconds() {
		// 1 day 2 h 3 min 4.6 s rounds up to 5 s
		long millis = ((((1 * 24L + 2) * 60 + 3) * 60) + 4) * 1000 + 600;
		assertArrayEquals(new long[] { 1, 2, 3, 5 }, DateTimeUtil.splitRoundedSeconds(millis));
		assertEquals(1, DateTimeUtil.roundMillisToSeconds(1499));
		assertEquals(2, DateTimeUtil.roundMillisToSeconds(1500));
	}

	@Test
	void countsDaysBetweenDatesWithTheirFraction() {
		Date start = new Date(0);
		assertEquals(3.5, DateTimeUtil.daysBetween(start, new Date(3 * 86400000L + 43200000L)));
	}

	@Test
	void formatsTheTimeTheGivenMillisAgo() {
		// the clock may pass a second between the calls: the result is the time read before or after
		String before = DateFormat.getTimeInstance().format(new Date(System.currentTimeMillis() - 60000L));
		String shown = DateTimeUtil.formatTimeAgo(60000L);
		String after = DateFormat.getTimeInstance().format(new Date(System.currentTimeMillis() - 60000L));
		assertTrue(shown.equals(before) || shown.equals(after), shown + " is not " + before);
	}
}
