package unnamed;

import java.util.Calendar;

import geometry.Category;

// a transaction of a schedule: its number and name, the placement it concerns, the schedule's date,
// whether it is paid, and its start and end
public class Transaction {

	private final String id;
	private final String name;
	private final Category category;
	/**
	 * The transaction has a Calendar of its own, set from the millis, but getDate hands out this
	 * same mutable object, so a change to it shows here.
	 */
	private final Calendar date = Calendar.getInstance();
	private final boolean paid;
	/**
	 * Start and end are ms since 1970, kept as given; nothing here checks that the end comes after
	 * the start.
	 */
	private final long startMillis;
	private final long endMillis;

	public Transaction(String id, String name, Category category, long date, boolean paid, long startMillis, long endMillis) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.date.setTimeInMillis(date);
		this.paid = paid;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Category getCategory() {
		return category;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean isPaid() {
		return paid;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}
}
