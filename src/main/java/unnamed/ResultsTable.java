package unnamed;

// the table of the results window: a report table that sorts by its columns and takes the filter of its filter bar
public class ResultsTable extends SortableTable {

	private static final long serialVersionUID = 1L;
}
