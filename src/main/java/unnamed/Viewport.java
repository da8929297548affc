package unnamed;

// what a timeline view shows: its unit, its cells and their header texts
public class Viewport {

	// the panel this view state belongs to
	public final ContentPanel owner;
	public DateFormat2 unit;
	// the unit to scroll by when the view is brought to an entry
	public DateFormat2 offset;
	public int cellWidth;
	public int cellCount;
	// index of the first cell in its period (month of the year, hour of the day ...)
	public int currentIndex;
	public int highlightIndex;
	/**
	 * 1.0: no scaling.
	 */
	public double scale = 1.0;
	// height in pixels of the visible part of the view
	public int height;
	public String headerText = "";
	public String subHeaderText = "";

	public Viewport(ContentPanel owner, DateFormat2 unit) {
		this.owner = owner;
		this.unit = unit;
		// The scroll unit starts as the display unit; the two may be set apart later.
		this.offset = unit;
		// The cell count comes from the unit; set it again when the unit changes.
		this.cellCount = unit.getCells();
	}
}
