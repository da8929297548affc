package unnamed;

import java.util.EventObject;

// something was imported or changed in what a dialog shows, so it refreshes
public class ImportEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * EventObject refuses a null source
	 */
	public ImportEvent(Object source) {
		super(source);
	}
}
