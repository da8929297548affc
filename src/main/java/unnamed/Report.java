package unnamed;

import javax.swing.table.TableModel;

/**
 * A report: the context its table views work in (its filter bars hand it Escape and updates), and its
 * data as rows and columns.
 */
public abstract class Report extends DialogRegistry {

	public abstract TableModel getData();
}
