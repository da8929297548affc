package unnamed;

import java.util.Calendar;

/**
 * The timeline of the data hub in a window: a content panel that opens on a sequence (or on all of them),
 * keeps the entry it was last brought to, and scrolls to a date.
 */
public class SummaryPanel extends ContentPanel {

	private static final long serialVersionUID = 1L;

	private final EntryRegistry registry;
	private final ViewState viewState = new ViewState();

	public SummaryPanel(MainWindow window, EntryRegistry registry) {
		super(window);
		this.registry = registry;
		if (registry != null) {
			// Starts at the registry's start date, or at the current time when there is no
			// registry.
			setDate(registry.getStart().getTime());
		} else {
			setDate(Calendar.getInstance().getTime());
		}
	}

	// the sequence it opened on, or null
	public EntryRegistry getRegistry() {
		return registry;
	}

	// the first date shown
	public Calendar getCalendar() {
		return currentDate;
	}

	public Viewport getViewport() {
		return state;
	}

	public Object getViewState() {
		return viewState;
	}

	@Override
	protected int getContentHeight() {
		if (scrollPane != null) {
			// The visible height of the scroll viewport is stored before the content height is
			// computed.
			state.height = scrollPane.getViewport().getHeight();
		}
		return super.getContentHeight();
	}

	/**
	 * Shows the date in the middle of the view, in the given unit, and scrolls the view down by dy pixels.
	 */
	public void scrollTo(Calendar date, DateFormat2 unit, int dy) {
		state.unit = unit;
		state.cellCount = unit.getCells();
		setDate(date.getTime());
		if (scrollPane != null) {
			javax.swing.JScrollBar bar = scrollPane.getVerticalScrollBar();
			// dy is added to the current position; a negative dy scrolls up, and the scroll bar
			// keeps the value within its range.
			bar.setValue(bar.getValue() + dy);
		}
		repaint();
	}
}
