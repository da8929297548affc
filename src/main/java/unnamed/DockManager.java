package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.StackDockStation;

/**
 * The docking of the main window: the dockables of the host, the station they are docked into and which of them is
 * active, and the settings dialog the dockables open.
 */
public class DockManager {

	private final AppHost host;
	private final DockController controller = new DockController();
	private final StackDockStation station = new StackDockStation();
	private final List<BaseDockable> dockables = new ArrayList<>();
	private final Map<BaseDockable, Boolean> active = new LinkedHashMap<>();
	private SettingsDialog2 settingsDialog;

	public DockManager(AppHost host) {
		this.host = host;
		// The station must belong to the controller before dockables are dropped into it.
		controller.add(station);
	}

	// the dock manager of a host, made on first use; the host keeps it, so both go together
	public static synchronized DockManager of(AppHost host) {
		// Synchronized on the class, so two threads cannot give one host two managers.
		if (host.dockManager == null) {
			host.dockManager = new DockManager(host);
		}
		return host.dockManager;
	}

	// the station the main window shows
	public StackDockStation getStation() {
		return station;
	}

	public DockController getController() {
		return controller;
	}

	public void add(BaseDockable dockable) {
		// Each dockable is kept once.
		if (!dockables.contains(dockable)) {
			dockables.add(dockable);
		}
	}

	public List<BaseDockable> getDockables() {
		return new ArrayList<>(dockables);
	}

	// docks a dockable into the station and puts it in front
	public void dock(BaseDockable dockable) {
		add(dockable);
		// Only a dockable docked nowhere is dropped. One already docked is just brought to the
		// front.
		if (dockable.getDockParent() == null) {
			station.drop(dockable);
		}
		station.setFrontDockable(dockable);
	}

	public void markActive(BaseDockable dockable, boolean isActive) {
		active.put(dockable, isActive);
	}

	public boolean isActive(BaseDockable dockable) {
		// A dockable never marked counts as inactive.
		return Boolean.TRUE.equals(active.get(dockable));
	}

	// the settings dialog of the main window, made the first time it is asked for
	public SettingsDialog2 getSettingsDialog() {
		if (settingsDialog == null) {
			// Made once, with the owner the host has at the first call.
			settingsDialog = new SettingsDialog2(host.getOwner(), host);
		}
		return settingsDialog;
	}
}
