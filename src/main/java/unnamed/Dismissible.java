package unnamed;

// a window that refreshes itself when something is imported
public interface Dismissible extends java.util.EventListener {

	/**
	 * Called with each import event the window is given.
	 */
	void onImport(ImportEvent event);
}
