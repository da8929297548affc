package unnamed;

// a view of a report without a table: its tab's title and tool tip
public interface SimpleView {

	String getTitle();

	String getToolTip();
}
