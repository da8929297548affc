package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The report table of one group of a dataset, as the group files hold it: the columns are the headers of the
 * group's items, each item a row of its tab separated values. It is its own source in a tab of the report tables.
 */
public class GroupReport extends Report implements ReportSource {

	private final String group;
	private final List<Attribute> items;

	public GroupReport(String group, List<Attribute> items) {
		this.group = group;
		this.items = items;
	}

	@Override
	public TableModel getData() {
		// Needs at least one item, since the first item's headers name the columns for every row.
		DefaultTableModel data = new DefaultTableModel(items.get(0).getHeaders().toArray(), 0);
		for (Attribute item : items) {
			StringWriter line = new StringWriter();
			try {
				item.writeText(line);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Trailing white space, a line end too, is cut before the split, so "a\tb\n" gives the
			// cells a and b rather than a and "b\n".
			data.addRow(line.toString().stripTrailing().split("\t"));
		}
		return data;
	}

	@Override
	public Report getReport() {
		return this;
	}

	// the settings of a group's report are kept under its key
	@Override
	public String getSubscript() {
		return group;
	}

	// the table is one of the report's views: Escape clears its selection
	@Override
	public void attachTable(SortableTable table) {
		register(table);
	}

	@Override
	public String getTitle() {
		return group;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public String getToolTip() {
		// For example "12 items"; this is the number of rows.
		return items.size() + " items";
	}
}
