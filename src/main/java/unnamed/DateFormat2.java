package unnamed;

import java.util.Calendar;

// the time unit of a timeline view: what one cell stands for and how many cells the view shows
public enum DateFormat2 {
	SECONDLY(Calendar.SECOND, 1, 12),
	MINUTLY(Calendar.MINUTE, 1, 12),
	HOURLY(Calendar.HOUR_OF_DAY, 1, 12),
	/**
	 * Whole days per cell despite the name: 7 cells span a week.
	 */
	HALF_DAY(Calendar.DAY_OF_MONTH, 1, 7),
	/**
	 * 7 days a cell, 5 cells: the view spans 35 days.
	 */
	WEEKLY(Calendar.DAY_OF_MONTH, 7, 5),
	MONTHLY(Calendar.MONTH, 1, 12),
	YEAR(Calendar.YEAR, 1, 10);

	private final int field;
	private final int amount;
	private final int cells;

	DateFormat2(int field, int amount, int cells) {
		this.field = field;
		this.amount = amount;
		this.cells = cells;
	}

	// how many cells the view shows
	public int getCells() {
		return cells;
	}

	// the date count cells after the given one
	public Calendar add(Calendar from, int count) {
		// A clone, so the caller's calendar is left as it was.
		Calendar c = (Calendar) from.clone();
		c.add(field, amount * count);
		return c;
	}

	// the seconds that the whole view spans when it starts at left
	public double secondsPerUnit(Calendar left) {
		// Calendar arithmetic, so for example HOURLY spans 12 × 3600 = 43200 s, while MONTHLY
		// depends on the lengths of the months.
		return (add(left, cells).getTimeInMillis() - left.getTimeInMillis()) / 1000.0;
	}

	// the width in pixels of one cell starting at the given date, the view being length pixels wide (at least 1)
	public int unitWidth(Calendar at, int length) {
		double cell = (add(at, 1).getTimeInMillis() - at.getTimeInMillis()) / 1000.0;
		// For example, HOURLY on 600 px gives 3600 / 43200 × 600 = 50 px.
		int width = (int) (length * cell / secondsPerUnit(at));
		return Math.max(1, width);
	}

	// the view unit that shows a span whose largest part is of the given unit
	public static DateFormat2 format(DurationUnit unit) {
		switch (unit) {
			case MILLISECONDS:
			case SECONDS:
				return SECONDLY;
			case MINUTES:
				return MINUTLY;
			case HOURS:
				return HOURLY;
			case DAY:
			// DAY and every unit not listed show as HALF_DAY.
			default:
				return HALF_DAY;
		}
	}
}
