package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * What the main window hosts its panels and windows with: the context of the run, the main window's
 * frame, the model open in it, the view mode and the layout of the window.
 */
public class AppHost {

	// view modes: desktop, full screen, translucent
	public static final int MODE_DESKTOP = 16;
	public static final int MODE_FULLSCREEN = 32;
	public static final int MODE_TRANSLUCENT = 48;

	private final AppContext2 context;
	private final ContentPane frame;
	private int mode;
	private Model currentModel;
	// the host's dock manager (made by DockManager.of)
	DockManager dockManager;

	// the layout of the main window: its place, the share of its split, what it shows
	public int left;
	public int top;
	public int right;
	public double splitRatio = 0.5;
	public boolean showHidden;

	// the step settings of the views: how many steps, whether fixed, their interval, automatic stepping, threshold
	public int count;
	public boolean fixed;
	public int interval;
	public boolean auto;
	public float threshold;

	public AppHost(AppContext2 context, ContentPane frame) {
		this.context = context;
		this.frame = frame;
		// Read from the preferences, with MODE_FULLSCREEN passed as the fallback value.
		this.mode = Preferences.loadMode(MODE_FULLSCREEN);
		// With no frame, left, top and right stay 0.
		if (frame != null) {
			left = frame.getX();
			top = frame.getY();
			// right is the x of the right edge, e.g. x 100 and width 800 give 900; no height or
			// bottom is kept.
			right = frame.getX() + frame.getWidth();
		}
	}

	public Preferences getPreferences() {
		return Preferences.getCurrent();
	}

	// the registry of the run's dialogs: the context
	public DialogRegistry getDialogs() {
		return context;
	}

	public AppContext2 getContext() {
		return context;
	}

	public AppContext2 getController() {
		return context;
	}

	public AppContext2 getSettings() {
		return context;
	}

	// the main window's frame
	public ContentPane getOwner() {
		return frame;
	}

	public Component getComponent() {
		return frame;
	}

	public Component getMainComponent() {
		return frame;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	// the model open in the main window, or null
	public Model getCurrentModel() {
		return currentModel;
	}

	// opens the model in the main window: its area becomes the context's active one
	public void setCurrentModel(Model model) {
		this.currentModel = model;
		if (context != null) {
			context.setActiveArea(model == null ? null : model.getArea());
		}
	}

	// lays the main window out anew (after a change of view mode or look)
	public void refreshLayout() {
		if (frame != null) {
			frame.getContentPane().revalidate();
			frame.repaint();
		}
	}

	// keeps the layout of the main window in the preferences
	public void saveState() {
		// Refreshed from the frame first, so the saved values match the window as it is now;
		// without a frame, the last values are saved.
		if (frame != null) {
			left = frame.getX();
			top = frame.getY();
			right = frame.getX() + frame.getWidth();
		}
		WindowLayout.setLeft(left);
		WindowLayout.setTop(top);
		WindowLayout.setRight(right);
		WindowLayout.setSplitRatio(splitRatio);
		WindowLayout.setShowHidden(showHidden);
		// Committed once, after all layout values are set.
		getPreferences().commit();
	}

	// redraws every window of the program
	public void repaintAll() {
		for (Window window : Window.getWindows()) {
			if (window.isDisplayable()) {
				window.repaint();
			}
		}
		if (frame != null) {
			// Re-applies the look and feel to the main frame only; other windows are just
			// repainted.
			SwingUtilities.updateComponentTreeUI(frame);
		}
	}

	// drops the settings changed and not saved: the stored preferences are read again
	public void resetChanges() {
		getPreferences().reset();
		// The current mode is passed as the fallback value.
		mode = Preferences.loadMode(mode);
	}

	// ---- what the views, dockables and bar panels of the main window ask of it

	// the level of what the computer can take, the availability of the 3D view, and the docking
	private Level2 level = Level2.NORMAL;
	private boolean available = true;
	private boolean dockState;
	private boolean mainVisible = true;
	private boolean panelsVisible = true;
	private boolean enabledMode = true;
	private boolean readOnly;
	private int option;
	private String optionCommand;
	private final java.util.List<BaseHighlighter> viewers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.List<ViewListener> viewListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.List<Object> docks = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.List<Object[]> changes = new java.util.concurrent.CopyOnWriteArrayList<>();

	public Level2 getLevel() {
		return level;
	}

	public void setLevel(Level2 level) {
		this.level = level;
	}

	// whether the 3D view can be shown
	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	// the frame of the main window
	public ContentPane getFrame() {
		return frame;
	}

	// the 3D viewers of the main window
	public void addViewer(BaseHighlighter viewer) {
		viewers.add(viewer);
	}

	public void removeViewer(BaseHighlighter viewer) {
		viewers.remove(viewer);
	}

	public java.util.List<BaseHighlighter> getViewers() {
		return new java.util.ArrayList<>(viewers);
	}

	public void addViewListener(ViewListener listener) {
		viewListeners.add(listener);
	}

	public void removeViewListener(ViewListener listener) {
		viewListeners.remove(listener);
	}

	// the 3D dockables of the main window (DockablePanel), in the order they were added
	public void addDock(Object dock) {
		docks.add(dock);
	}

	public java.util.List<Object> getDocks() {
		return new java.util.ArrayList<>(docks);
	}

	@SuppressWarnings("unchecked")
	public <T> T getDockable(int index) {
		// Unchecked: the wrong T fails with a ClassCastException where the caller uses the result,
		// and a bad index throws IndexOutOfBoundsException.
		return (T) docks.get(index);
	}

	// whether the 3D dock is shown; setting it shows or hides the first dockable
	public boolean getDockState() {
		return dockState;
	}

	public void setDockState(boolean shown) {
		dockState = shown;
	}

	/**
	 * A change made in a view or dockable (what changed, where): it is recorded, and the view listeners are told
	 * (a change of the 3D view redraws them).
	 */
	public void notifyChange(ListChange change, Object source) {
		// Every change is kept, in the order it arrived.
		changes.add(new Object[] { change, source });
		// Only UPDATE_3DVIEW reaches the listeners, and they receive a null event.
		if (change == ListChange.UPDATE_3DVIEW) {
			for (ViewListener l : viewListeners) {
				l.onEvent(null);
			}
		}
	}

	public java.util.List<Object[]> getChanges() {
		return new java.util.ArrayList<>(changes);
	}

	// a command of a bar panel to the main window: recorded like a change
	public void sendCommand(ListChange command, Object argument) {
		notifyChange(command, argument);
	}

	// the views go back to where they started
	public void reset() {
		for (BaseHighlighter v : viewers) {
			v.resetCamera();
		}
	}

	// whether a model is open and worked on
	public boolean isActive() {
		return Application.current() != null;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	// whether the panels work in the enabled (locked) mode: the fixed set of options
	public boolean isEnabledMode() {
		return enabledMode;
	}

	public void setEnabledMode(boolean enabledMode) {
		this.enabledMode = enabledMode;
	}

	public boolean isMainVisible() {
		return mainVisible;
	}

	// shows or hides the main side of the window
	public void setMainVisible(boolean visible) {
		mainVisible = visible;
		refreshLayout();
	}

	public boolean isPanelsVisible() {
		return panelsVisible;
	}

	// shows or hides the side panels
	public void togglePanels() {
		panelsVisible = !panelsVisible;
		refreshLayout();
	}

	// the session of the run
	public AppSession getSession() {
		return context != null ? context.getSession() : AppSession.current();
	}

	// the item selected in the application (null: none)
	public Attribute getAttributes() {
		// The first Attribute in the selection's order; the items that are not attributes are
		// passed over.
		for (Object o : Application.getSelection().getItems()) {
			if (o instanceof Attribute a) {
				return a;
			}
		}
		return null;
	}

	// the interaction option chosen (its code, 0 the default) and its command
	public int getOption() {
		return option;
	}

	public String getOptionCommand() {
		return optionCommand;
	}

	/**
	 * Chooses an interaction option (code) with its command; the item selected is worked with it. False in a
	 * read-only window.
	 */
	public boolean setOption(int code, String command) {
		// In a read-only window the option and command are left unchanged.
		if (readOnly) {
			return false;
		}
		option = code;
		optionCommand = command;
		Attribute selected = getAttributes();
		if (selected != null) {
			selected.setIndex(code);
		}
		return true;
	}

	// the host of each main window's frame, made the first time it is asked for and dropped when the frame is disposed
	private static final java.util.Map<ContentPane, AppHost> hosts = new java.util.WeakHashMap<>();

	// the host of the main window's frame, with the current context
	public static synchronized AppHost of(ContentPane frame) {
		// Synchronized so concurrent callers get the same host, and each frame gets its listener
		// only once, when the host is made.
		return hosts.computeIfAbsent(frame, f -> {
			// WeakHashMap holds a null key strongly, so a null frame gets one shared host with no
			// listener.
			if (f != null) {
				f.addHierarchyListener(e -> {
					if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.DISPLAYABILITY_CHANGED) != 0
							&& !f.isDisplayable()) {
						// The listener runs on the event thread outside of(), so it takes the same
						// class lock before it touches the map.
						synchronized (AppHost.class) {
							hosts.remove(f);
						}
					}
				});
			}
			// The context is taken once, on the first request; a later change of context does not
			// reach this host.
			return new AppHost(AppContext2.getInstance(), f);
		});
	}
}
