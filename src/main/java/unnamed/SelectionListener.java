package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

// the selection check of a 3D dockable: while it is checked the view picks (selects) items; its text follows
public class SelectionListener implements SelectableDockActionListener {

	private final DockablePanel dockable;

	public SelectionListener(DockablePanel dockable) {
		this.dockable = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		BaseHighlighter viewer = dockable.getViewer();
		if (viewer != null) {
			// Reads the toggle's own state, not the action passed in; with no viewer yet only the
			// text is updated.
			viewer.setSelectionEnabled(dockable.toggleAction.isSelected());
		}
		dockable.updateToggleText();
	}
}
