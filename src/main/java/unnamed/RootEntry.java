package unnamed;

import java.util.Calendar;

// an item of a timeline: a span of time between a start and an end, within the bounds it may be dragged in
public class RootEntry implements TooltipSource {

	// the earliest and the latest time an item may be dragged to when nothing bounds it
	private static final long EARLIEST = -62135596800000L;
	private static final long LATEST = 253402300799000L;

	protected String name = "";
	protected final Calendar start = Calendar.getInstance();
	protected final Calendar end = Calendar.getInstance();
	protected final Calendar minStart = Calendar.getInstance();
	protected final Calendar minEnd = Calendar.getInstance();
	protected final Calendar maxStart = Calendar.getInstance();
	protected final Calendar maxEnd = Calendar.getInstance();
	protected boolean editable = true;
	protected boolean modified;

	public RootEntry() {
		// Until setBounds is called, the item may be dragged anywhere between EARLIEST and LATEST.
		minStart.setTimeInMillis(EARLIEST);
		minEnd.setTimeInMillis(EARLIEST);
		maxStart.setTimeInMillis(LATEST);
		maxEnd.setTimeInMillis(LATEST);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the start; the item moves when the calendar is changed
	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public Calendar getMinStart() {
		return minStart;
	}

	public Calendar getMinEnd() {
		return minEnd;
	}

	public Calendar getMaxStart() {
		return maxStart;
	}

	public Calendar getMaxEnd() {
		return maxEnd;
	}

	// bounds the span the item may be dragged in
	public void setBounds(long earliestStart, long latestEnd) {
		// Start and end share one lower and one upper bound, so neither may go before
		// earliestStart or after latestEnd.
		minStart.setTimeInMillis(earliestStart);
		minEnd.setTimeInMillis(earliestStart);
		maxStart.setTimeInMillis(latestEnd);
		maxEnd.setTimeInMillis(latestEnd);
	}

	// sets start and end (milliseconds)
	public void setTimes(long startMillis, long endMillis) {
		// The two values are not checked against each other or against the bounds.
		start.setTimeInMillis(startMillis);
		end.setTimeInMillis(endMillis);
	}

	// the length in milliseconds
	public long getSpan() {
		// This is negative when the end lies before the start. Example: start 1000 and end 4000
		// give 3000.
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	// keeps the start and moves the end so that the item lasts span milliseconds
	public void setSpan(long span) {
		// Example: a start at 1000 and a span of 500 put the end at 1500; the start does not move.
		end.setTimeInMillis(start.getTimeInMillis() + span);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public String describe() {
		return getName() + ": " + start.getTime() + " - " + end.getTime() + " (" + StringFormats.formatDuration(getSpan()) + ")";
	}

	@Override
	public String toString() {
		return getName();
	}
}
