package unnamed;

// a timed sub-entry of a schedule: its number, name, the schedule's date, a flag, and its start and end
public class ScheduleSlot {

	private final String id;
	private final String name;
	private final long date;
	private final boolean flag;
	private final long start;
	private final long end;

	/**
	 * Every field is fixed here; a changed slot has to be a new object.
	 */
	public ScheduleSlot(String id, String name, long date, boolean flag, long start, long end) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.flag = flag;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	// the date of the schedule it belongs to (milliseconds)
	public long getDate() {
		return date;
	}

	public boolean getFlag() {
		return flag;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
