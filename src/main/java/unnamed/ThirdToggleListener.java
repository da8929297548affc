package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.event.SelectableDockActionListener;
import bibliothek.gui.dock.action.SelectableDockAction;

// turns the third view option of an image dockable over when its check action is clicked (not while the dockable sets the checks itself)
public class ThirdToggleListener implements SelectableDockActionListener {

	private final ViewControlDockable dockable;

	public ThirdToggleListener(ViewControlDockable dockable) {
		this.dockable = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// The dockable sets updating while it sets the checks itself, so those changes do not flip
		// the option again.
		if (!dockable.updating) {
			dockable.toggleThird();
		}
	}
}
