package unnamed;

import javax.swing.Icon;

// where a report tab comes from: the report, its title, icon and tool tip, and the subscript of its settings keys
public interface ReportSource {

	/**
	 * Each tab shows this report in the table given by attachTable.
	 */
	Report getReport();

	// the suffix of the report's keys in the settings (may be empty)
	String getSubscript();

	// the table that shows the report
	void attachTable(SortableTable table);

	String getTitle();

	Icon getIcon();

	String getToolTip();
}
