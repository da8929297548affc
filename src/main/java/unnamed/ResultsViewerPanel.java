package unnamed;

// the 3D preview of the results window: a highlighter of the window's controller
public class ResultsViewerPanel extends BaseHighlighter {

	private static final long serialVersionUID = 1L;

	private final ResultsDialog dialog;

	public ResultsViewerPanel(ResultsDialog dialog, AppContext2 controller, ViewMode viewMode, boolean showDetails, String title) {
		// The controller must also be a DialogRegistry, or this cast throws ClassCastException.
		super((DialogRegistry) controller, viewMode, showDetails, title);
		this.dialog = dialog;
	}

	public ResultsDialog getDialog() {
		return dialog;
	}
}
