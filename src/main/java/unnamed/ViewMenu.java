package unnamed;

/**
 * The main window's menu of the views that nothing else opens: the 3D viewer on the open model and the results
 * browser. Each opens over the main window, with the context and the preferences of the run.
 */
public final class ViewMenu {

	/**
	 * Not made; only the static addTo is used.
	 */
	private ViewMenu() {
	}

	public static void addTo(ContentPane frame) {
		// Each click makes a new window, so several viewers may be open at once.
		frame.addEntry("View", "3D viewer", () -> new ViewerWindow(frame).open());
		// The context and preferences are read when the entry is clicked, not when the menu is
		// built.
		frame.addEntry("View", "Results", () -> new ResultsDialog(frame, AppContext.get(), Preferences.getCurrent(),
				new ResourceLocator()).showViewer(true));
	}
}
