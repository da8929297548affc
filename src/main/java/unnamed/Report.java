package unnamed;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A report: the context its table views work in (its filter bars hand it Escape and updates), and its
 * data as rows and columns. A report is not made the current registry; the processes are the current one's.
 */
public abstract class Report extends DialogRegistry {

	protected Report() {
		super(false);
	}

	public abstract TableModel getData();

	@Override
	public Context showContext(Map<String, String> arguments, Preferences preferences, ProjectSession catalog) {
		// This delegates, so a report shows the current registry's context, not one of its own.
		return getInstance().showContext(arguments, preferences, catalog);
	}

	@Override
	public ExitCode execute(Preferences preferences, Context process, Map<String, String> arguments) {
		// Processes run on the current registry, not on the report.
		return getInstance().execute(preferences, process, arguments);
	}
}
