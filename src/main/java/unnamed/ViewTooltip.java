package unnamed;

import java.util.Calendar;

// describes what a timeline shows: the span from its first date to its last
public class ViewTooltip implements TooltipSource {

	private final ContentPanel panel;

	public ViewTooltip(ContentPanel panel) {
		this.panel = panel;
	}

	@Override
	public String describe() {
		Calendar from = panel.getCurrentDate();
		// The end is the start moved on by cellCount steps of the view's unit.
		Calendar to = panel.getState().unit.add(from, panel.getState().cellCount);
		// Date.toString text, in the default time zone.
		return from.getTime() + " - " + to.getTime();
	}
}
