package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * The application context with its view: every context made is known, so that a change of look and
 * feel can refresh the views of all of them. A context is INITIALIZED once it has a view.
 */
public abstract class AppContext2 extends DialogRegistry
{
	/**
	 * Weak keys let a context that is referenced nowhere else drop out. Iterating still needs the
	 * set's lock, which forEachInstance takes.
	 */
	private static final Set<AppContext2> instances = Collections.synchronizedSet(
		Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * Volatile so other threads read the current state without a lock.
	 */
	private volatile LifecycleState lifecycle = LifecycleState.CREATED;
	private View view;
	private LicenseStatus edition = LicenseStatus.UNDEFINED;
	private Licence licence;

	/**
	 * What a context shows: one component, the main window.
	 */
	public interface View
	{
		Component getComponent();

		// the frame the view's dialogs belong to: its component when that is one (null: none)
		default DialogOwner getDialogOwner()
		{
			// A null component is no DialogOwner, so it also gives null.
			return getComponent() instanceof DialogOwner owner ? owner : null;
		}

		// lays the view out and draws it anew
		default void refresh()
		{
			Component c = getComponent();
			if (c != null)
			{
				c.revalidate();
				c.repaint();
			}
		}
	}

	/**
	 * How the program runs: the licence edition in use.
	 */
	public static final class AccessMode
	{
		private final Edition config;

		AccessMode(LicenseStatus status)
		{
			config = new Edition(status);
		}

		public Edition getConfig()
		{
			return config;
		}
	}

	/**
	 * A licence edition by its name.
	 */
	public static final class Edition
	{
		private final LicenseStatus status;

		Edition(LicenseStatus status)
		{
			this.status = status;
		}

		public String getName()
		{
			return status.getLabel();
		}
	}

	protected AppContext2()
	{
		// Every context of any subclass joins the set here, before the subclass constructor runs.
		instances.add(this);
	}

	// the context in use, when it is an application context
	public static AppContext2 getInstance()
	{
		DialogRegistry registry = DialogRegistry.getInstance();
		// Null when the registry in use is not an application context.
		return registry instanceof AppContext2 context ? context : null;
	}

	// the main window's frame, or null while there is none
	public ContentPane getMainFrame()
	{
		return getFrame() instanceof ContentPane frame ? frame : null;
	}

	public static void forEachInstance(Consumer<AppContext2> action)
	{
		List<AppContext2> all;
		synchronized (instances)
		{
			// Copied under the lock so the action runs without holding it and may create or drop
			// contexts without a ConcurrentModificationException.
			all = new ArrayList<>(instances);
		}
		all.forEach(action);
	}

	// the dialogs of the context that are shown now
	private int openDialogs;

	public synchronized void onDialogShown()
	{
		openDialogs++;
	}

	public synchronized void onDialogHidden()
	{
		// Floored at zero: an extra hide never makes the count negative.
		if (openDialogs > 0)
		{
			openDialogs--;
		}
	}

	public synchronized int getOpenDialogs()
	{
		return openDialogs;
	}

	public LifecycleState getLifecycle()
	{
		return lifecycle;
	}

	protected void setLifecycle(LifecycleState lifecycle)
	{
		this.lifecycle = lifecycle;
	}

	public View getView()
	{
		return view;
	}

	// the view that shows a notification card while the pointer rests on it
	private final HoverView hoverView = new HoverView();

	public HoverView getHoverView()
	{
		return hoverView;
	}

	// gives the context its view; from then on it is initialised
	public void setView(View view)
	{
		this.view = view;
		// The state only moves forward: a context already RUNNING keeps that state, and a null
		// view leaves the state as it is.
		if (view != null && !lifecycle.hasReached(LifecycleState.INITIALIZED))
		{
			lifecycle = LifecycleState.INITIALIZED;
		}
	}

	// the name of the graphics the program draws with
	public String getBackendName()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return "headless";
		}
		// The class name of the first screen's default configuration.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration()
			.getClass().getSimpleName();
	}

	// the version details of a workspace; detailed adds its revision and format
	public Object getInfo(WorkspaceFile workspace, boolean detailed)
	{
		StringBuilder info = new StringBuilder(workspace.getVersion());
		if (detailed)
		{
			info.append(' ').append(workspace.getRevision()).append(' ').append(workspace.getFormat());
		}
		// trim drops a trailing separator, e.g. version "2.1", revision "r5" and an empty format
		// give "2.1 r5" rather than "2.1 r5 ".
		return info.toString().trim();
	}

	// the licence the context runs under, as shown and changed by the licence window
	public Licence getLicenseManager()
	{
		return licence;
	}

	public void setLicenseManager(Licence licence)
	{
		this.licence = licence;
	}

	// the salt of this installation's offline activation requests: the installation's identifier
	public String getBaseSalt()
	{
		return Preferences.getCurrent().getIdentifier();
	}

	public AccessMode getAccessMode()
	{
		// A new AccessMode each call, reflecting the edition at that moment.
		return new AccessMode(edition);
	}

	public void setEdition(LicenseStatus edition)
	{
		// Null becomes UNDEFINED, so Edition.getName never sees a null status.
		this.edition = edition == null ? LicenseStatus.UNDEFINED : edition;
	}

	// where the context's task windows are kept
	public PanelFactory getPanelHost()
	{
		return PanelFactory.getInstance();
	}

	// the source of the loaded project's data, or null before a project is loaded
	public String getSource()
	{
		WorkspaceFile project = Preferences.getProject();
		return project == null ? null : project.getSource();
	}

	// the sound inputs of this machine that recordings can be taken from
	public java.util.List<SoundInput> getAudioDevices()
	{
		return SoundInput.list();
	}

	// ---- sharing, notices and the windows of the context

	// how models are shared
	public static ExportFormat getExportFormat()
	{
		return ExportFormat.DEFAULT;
	}

	private final EventManager eventManager = new EventManager();

	public EventManager getEventManager()
	{
		return eventManager;
	}

	// the session of the run (its user)
	public AppSession getSession()
	{
		return AppSession.current();
	}

	// the tools of the context's user interface
	public AppUi getUi()
	{
		return new AppUi(getFrame());
	}

	// the registry of the window hosting the context's dialogs: this one
	public DialogRegistry getHost()
	{
		return this;
	}

	// the application with its current project
	public App getWorkspace()
	{
		return App.getInstance();
	}

	// things registered with the context that are no windows (listeners of imports, ...)
	private final java.util.List<Object> registered = new java.util.concurrent.CopyOnWriteArrayList<>();

	// registers a window as open, anything else as a listener of the context
	public void register(Object o)
	{
		if (o instanceof java.awt.Component c)
		{
			// c has the static type Component, so this calls the Component overload and does not
			// recurse into this method.
			register(c);
		}
		else if (o != null && !registered.contains(o))
		{
			registered.add(o);
		}
	}

	public void unregister(Object o)
	{
		if (o instanceof java.awt.Component c)
		{
			unregister(c);
		}
		// Also runs for components; removing an absent element changes nothing.
		registered.remove(o);
	}

	// shows a message over the parent: a title, the message and its details below it
	public void showMessage(java.awt.Component parent, Localizer title, Localizer message, String details)
	{
		String text = textOf(message);
		if (details != null && !details.isEmpty())
		{
			text = text + "\n" + details;
		}
		javax.swing.JOptionPane.showMessageDialog(parent, text, textOf(title), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	// ---- the settings of the context's views (the scene settings window writes them)

	public static final String KEY_SIZE = "view.size";
	public static final String KEY_RANGE = "view.range";
	public static final String KEY_MIN_RANGE = "view.range.min";
	public static final String KEY_MAX_RANGE = "view.range.max";
	public static final String KEY_STORED = "view.stored";

	private final Property properties = new Property();

	public Property getProperties()
	{
		return properties;
	}

	// sets a view value; a final value (the slider let go) is passed on to the open dialogs
	private void updateValue(String key, double value, boolean isFinal)
	{
		// The value is always stored. Only a final value reaches update(key), so dialogs are not
		// updated on every step of a slider drag.
		properties.setValue(key, Double.valueOf(value));
		if (isFinal)
		{
			update(key);
		}
	}

	public void updateSize(double size, boolean isFinal)
	{
		updateValue(KEY_SIZE, size, isFinal);
	}

	public void updateRange(double range, boolean isFinal)
	{
		updateValue(KEY_RANGE, range, isFinal);
	}

	public void updateMinRange(double min, boolean isFinal)
	{
		updateValue(KEY_MIN_RANGE, min, isFinal);
	}

	public void updateMaxRange(double max, boolean isFinal)
	{
		updateValue(KEY_MAX_RANGE, max, isFinal);
	}

	public void applyStoredValue(double value, boolean isFinal)
	{
		updateValue(KEY_STORED, value, isFinal);
	}

	// the windows that take the key events of the context's views, the latest first
	private final java.util.List<KeyHandler> keyHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addKeyHandler(KeyHandler handler)
	{
		if (!keyHandlers.contains(handler))
		{
			// Inserted at the front so the newest handler comes first; a handler already present
			// keeps its place.
			keyHandlers.add(0, handler);
		}
	}

	public void removeKeyHandler(KeyHandler handler)
	{
		keyHandlers.remove(handler);
	}

	public java.util.List<KeyHandler> getKeyHandlers()
	{
		// A copy, so callers can iterate while handlers are added or removed.
		return new java.util.ArrayList<>(keyHandlers);
	}

	// the 3D views open in the run
	public java.util.List<AudioDevice> getDevices()
	{
		return AudioDevice.getDevices();
	}

	// the area of the model shown now, or null
	private volatile Area activeArea;

	public Area getActiveArea()
	{
		return activeArea;
	}

	public void setActiveArea(Area area)
	{
		activeArea = area;
	}

	// the level the views are drawn at: the quality of the options
	public Level2 getQualityLevel()
	{
		// NONE maps to VERY_LOW, MEDIUM to NORMAL, and every other quality to HIGH.
		switch (OptionsManager.getQuality())
		{
			case NONE:
				return Level2.VERY_LOW;
			case MEDIUM:
				return Level2.NORMAL;
			default:
				return Level2.HIGH;
		}
	}

	// ---- the effect of the 3D views: colour, offset (0..1), amount and scale, on or off

	public static final String KEY_EFFECT_SCALE = "effect.scale";

	private final java.util.Map<String, Object> effectValues = new java.util.concurrent.ConcurrentHashMap<>();
	private volatile java.awt.Color effectColor = new java.awt.Color(35, 170, 255);
	private volatile float effectOffset;
	private volatile double effectAmount = 25;
	private volatile boolean effectEnabled = true;

	// the effect's values by name (its scale under KEY_EFFECT_SCALE)
	public java.util.Map<String, Object> getValues()
	{
		return effectValues;
	}

	// a change the user made (save) is shown by the views at once
	private void effectChanged(boolean save)
	{
		if (save)
		{
			// Views are updated only for a change the user saved; other changes just set the
			// value.
			update(this);
		}
	}

	public void setScale(double scale, boolean save)
	{
		effectValues.put(KEY_EFFECT_SCALE, Double.valueOf(scale));
		effectChanged(save);
	}

	public java.awt.Color getColor()
	{
		return effectColor;
	}

	public void setColor(java.awt.Color color, boolean save)
	{
		effectColor = color;
		effectChanged(save);
	}

	public float getOffset()
	{
		return effectOffset;
	}

	public void setOffset(float offset, boolean save)
	{
		effectOffset = offset;
		effectChanged(save);
	}

	public double getAmount()
	{
		return effectAmount;
	}

	public void setAmount(double amount, boolean save)
	{
		effectAmount = amount;
		effectChanged(save);
	}

	public boolean isEnabled()
	{
		return effectEnabled;
	}

	// enabled: 1 on, 0 off
	public void setEnabled(int enabled, boolean save)
	{
		// Any non-zero value turns the effect on, e.g. 2 as well as 1.
		effectEnabled = enabled != 0;
		effectChanged(save);
	}

	// ---- how the views step: how many steps, whether fixed, their interval (ms), automatic stepping

	private volatile int stepCount = 5;
	private volatile boolean stepFixed;
	private volatile int stepInterval = 5;
	private volatile boolean stepAuto;

	public int getCount()
	{
		return stepCount;
	}

	public void setCount(int count)
	{
		stepCount = count;
	}

	public boolean isFixed()
	{
		return stepFixed;
	}

	public void setFixed(boolean fixed)
	{
		stepFixed = fixed;
	}

	public int getInterval()
	{
		return stepInterval;
	}

	public void setInterval(Integer interval)
	{
		// Unboxing: a null interval throws NullPointerException.
		stepInterval = interval;
	}

	public boolean isAuto()
	{
		return stepAuto;
	}

	public void setAuto(boolean auto)
	{
		stepAuto = auto;
	}

	// the main view (the view shown)
	public View getMainView()
	{
		return getView();
	}

	// the settings of the server connection
	public ConnectionSettings getSettings()
	{
		return new ConnectionSettings(Preferences.getCurrent());
	}

	// ---- the results window: its scene holder, its 3D preview, its table, and the folder it shows

	private final NodeGroup nodeGroup = new NodeGroup();
	private final java.util.List<java.awt.Component> viewers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final ResultsTable resultsTable = new ResultsTable();
	private final javax.swing.table.DefaultTableModel resultsModel = new javax.swing.table.DefaultTableModel();
	private java.nio.file.Path openedPath;
	private int closedDialogs;

	// the holder of the scene the results are shown in: the layers visit the windows that listen to it
	public NodeGroup getNodeGroup()
	{
		return nodeGroup;
	}

	// a 3D view of a results window
	public void registerViewer(java.awt.Component viewer)
	{
		viewers.add(viewer);
	}

	public java.util.List<java.awt.Component> getViewers()
	{
		return new java.util.ArrayList<>(viewers);
	}

	public ResultsTable getResultsTable()
	{
		return resultsTable;
	}

	public javax.swing.table.DefaultTableModel getResultsModel()
	{
		return resultsModel;
	}

	// the headers of the results' columns
	public String[] getColumnHeaders()
	{
		String[] headers = new String[resultsModel.getColumnCount()];
		for (int i = 0; i < headers.length; i++)
		{
			headers[i] = resultsModel.getColumnName(i);
		}
		return headers;
	}

	// the folder of results the window shows: its files become the rows of the results table
	public void openPath(java.nio.file.Path path)
	{
		openedPath = path;
		listFiles(path);
	}

	// the files of the opened folder, by their path within it, in the order of the results model's rows
	private final java.util.List<java.nio.file.Path> resultFiles = new java.util.ArrayList<>();
	/**
	 * Initialised in declaration order, so this reads the table's height before anything changes
	 * it; it must stay below resultsTable.
	 */
	private final int defaultRowHeight = resultsTable.getRowHeight();

	// lists the files under the folder (a name and a path column) into the results model, which the table shows
	private void listFiles(java.nio.file.Path folder)
	{
		// Cleared first, so a missing or non-folder path gives an empty table.
		resultFiles.clear();
		if (folder != null && java.nio.file.Files.isDirectory(folder))
		{
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder))
			{
				// Paths are relative and sorted, so rows come in a stable order and the row index
				// matches the index in resultFiles.
				files.filter(java.nio.file.Files::isRegularFile).map(folder::relativize).sorted().forEach(resultFiles::add);
			}
			catch (java.io.IOException | java.io.UncheckedIOException e)
			{
				Log.log.error(folder + ": " + e.getMessage());
			}
		}
		Object[][] rows = new Object[resultFiles.size()][];
		for (int i = 0; i < rows.length; i++)
		{
			java.nio.file.Path file = resultFiles.get(i);
			// E.g. "a/b.txt" gives the row "b.txt", "a/b.txt".
			rows[i] = new Object[] { file.getFileName().toString(), file.toString() };
		}
		resultsModel.setDataVector(rows, new Object[] { "Name", "Path" });
		// setDataVector updates the model in place; the model is handed to the table only when the
		// table shows a different one.
		if (resultsTable.getModel() != resultsModel)
		{
			resultsTable.setData(resultsModel);
		}
	}

	// the file of the row chosen in the results table: its name, its path within the opened folder and the
	// icon the system shows for it; null when no row is chosen
	public Info createInfo()
	{
		int row = resultsTable.getSelectedRow();
		if (row < 0 || openedPath == null || resultsTable.getModel() != resultsModel)
		{
			return null;
		}
		// A view row differs from the model row when the table is sorted or filtered.
		int index = resultsTable.convertRowIndexToModel(row);
		// A selection that points past the listed files gives null.
		if (index >= resultFiles.size())
		{
			return null;
		}
		java.nio.file.Path file = resultFiles.get(index);
		javax.swing.Icon icon = javax.swing.filechooser.FileSystemView.getFileSystemView()
			.getSystemIcon(openedPath.resolve(file).toFile());
		return new Info(file.getFileName().toString(), file, icon);
	}

	// the results table back to how a window found it: all rows shown, at the standard row height (the chosen
	// row stays chosen)
	public void reset()
	{
		resultsTable.setFilter(null);
		resultsTable.setRowHeight(defaultRowHeight);
	}

	public java.nio.file.Path getOpenedPath()
	{
		return openedPath;
	}

	// a results window was closed
	public void dialogClosed()
	{
		closedDialogs++;
		// Counted, and also lowers the count of open dialogs.
		onDialogHidden();
	}
}
