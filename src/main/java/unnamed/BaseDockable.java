package unnamed;

import java.awt.Component;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * A dockable of the main window (DockingFrames): it holds a view of its host and offers actions on it. Showing it
 * (onShow) docks it into the host's dock station; hiding it (onHide) takes it out. A dockable that is not usable
 * (its host can't take it) is not docked, and tells why.
 */
public abstract class BaseDockable extends DefaultDockable {

	private final AppHost host;
	private final Path id;
	private Map2 viewer;
	private boolean shown;

	protected BaseDockable(AppHost host, Path id) {
		this.host = host;
		this.id = id;
	}

	public AppHost getHost() {
		return host;
	}

	public Path getId() {
		return id;
	}

	// the dock manager of the host
	public DockManager getManager() {
		return DockManager.of(host);
	}

	// the source of the actions the dockable offers
	protected abstract DefaultDockActionSource createActionSource();

	// the component the dockable shows
	public abstract Component getViewComponent();

	// the dockable joins its host's dock manager
	protected void initialize() {
		getManager().add(this);
	}

	// adds the actions that a kind of dockable offers besides its own (none here)
	protected void addExtraActions(DefaultDockActionSource source) {
	}

	// makes the dockable's view: an image view of the host
	protected void createViewer() {
		// The viewer is null until this runs.
		viewer = new Map2(host);
	}

	public Map2 getViewer() {
		return viewer;
	}

	// whether the host can take the dockable
	protected boolean isUsable() {
		// A dockable without a host is never usable.
		return host != null;
	}

	// whether the dockable may be shown now
	protected boolean canActivate() {
		return true;
	}

	// why the dockable can't be shown (null: it can)
	protected String getDisabledReason() {
		// The reason given is the title text, and the rule is the same as isEnabled.
		return isUsable() && canActivate() ? null : getTitleText();
	}

	public boolean isEnabled() {
		return isUsable() && canActivate();
	}

	// the file the dockable keeps its state in (null: none)
	protected java.nio.file.Path getFilePath() {
		return null;
	}

	public String getSubtitle() {
		return null;
	}

	// the title shown is brought up to date
	public void updateDockable() {
		setTitleText(getTitleText());
	}

	public boolean isShown() {
		return shown;
	}

	// shows the dockable: it is docked into the host's dock station when it is usable
	public void onShow() {
		// A dockable that can't be shown is only logged, and shown keeps its old value.
		if (!isEnabled()) {
			Log.log.warn(getDisabledReason());
			return;
		}
		// It is docked only when it has no parent, so showing it again doesn't dock it twice.
		if (getDockParent() == null) {
			getManager().dock(this);
		}
		shown = true;
	}

	// hides the dockable: it is taken out of its dock station
	public void onHide() {
		DockStation parent = getDockParent();
		if (parent != null) {
			// drag takes the dockable out of its station.
			parent.drag(this);
		}
		shown = false;
	}
}
