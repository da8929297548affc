package unnamed;

import java.util.Calendar;

// a period that schedules belong to: its name and the date it starts
public class Folder {

	private final String name;
	/**
	 * Holds the current time until the constructor sets the start.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public Folder(String name, long start) {
		this.name = name;
		calendar.setTimeInMillis(start);
	}

	public String getName() {
		return name;
	}

	/**
	 * The calendar itself, not a copy: a caller changing it changes the start.
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	public String toString() {
		return name;
	}
}
