package unnamed;

import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The context a run of the program works in: it shows messages and questions to the user, builds the
 * process context from the command line and runs it. The registry created last is the current one.
 */
public abstract class DialogRegistry
{
	public static boolean debugMode = false;
	/**
	 * This is the level last set here. It is kept apart from log4j and is not read back from it.
	 */
	private static Level logLevel = Level.INFO;
	/**
	 * This is the registry last built as current or last prepared. It is null until one exists.
	 */
	private static DialogRegistry instance;

	private volatile boolean ready = false;

	protected DialogRegistry()
	{
		// A registry built without an argument becomes the current one.
		this(true);
	}

	// a registry that is not made the current one (a report's context)
	protected DialogRegistry(boolean current)
	{
		if (current)
		{
			// The registry becomes current before any subclass constructor body has run. It stays
			// not ready until prepare.
			instance = this;
		}
	}

	public static DialogRegistry getInstance()
	{
		return instance;
	}

	// true once the registry has been prepared
	public boolean isReady()
	{
		return ready;
	}

	// makes the registry the current one and ready for use
	public void prepare()
	{
		// Even a registry built with current false becomes the current one here.
		instance = this;
		ready = true;
	}

	// the window the dialogs belong to, or null
	public JFrame getFrame()
	{
		return null;
	}

	protected String textOf(Localizer text)
	{
		// A null localizer and a null text both give "", so the option pane always gets a string.
		if (text == null)
		{
			return "";
		}
		String value = text.getText();
		return value == null ? "" : value;
	}

	protected int optionTypeOf(MessageType type)
	{
		// A null type shows as an information message.
		return type == null ? JOptionPane.INFORMATION_MESSAGE : type.getOptionType();
	}

	public void showError(Localizer message, Localizer title, MessageType type, Icon icon)
	{
		// The error is logged before the message shows, because the dialog blocks until the user
		// closes it.
		Log.log.error(textOf(message));
		showMessage(message, title, type, icon);
	}

	public void showMessage(Localizer message, Localizer title, MessageType type, Icon icon)
	{
		JOptionPane.showMessageDialog(getFrame(), textOf(message), textOf(title), optionTypeOf(type), icon);
	}

	// asks a yes/no question; true for yes
	public boolean confirm(Localizer message, Localizer title, MessageType type)
	{
		// Closing the question without an answer gives CLOSED_OPTION, which counts as no.
		return JOptionPane.showConfirmDialog(getFrame(), textOf(message), textOf(title),
			JOptionPane.YES_NO_OPTION, optionTypeOf(type)) == JOptionPane.YES_OPTION;
	}

	// whether a project creator of the MS kind is attached; none is
	public boolean hasMsCreator()
	{
		return false;
	}

	/**
	 * Builds the process context of a run from the parsed command line; null when the user aborts.
	 */
	public abstract Context showContext(Map<String, String> arguments, Preferences preferences, ProjectSession catalog);

	/**
	 * Runs the process behind the licence check.
	 */
	public abstract ExitCode execute(Preferences preferences, Context process, Map<String, String> arguments);

	public static void setLogLevel(Level level)
	{
		logLevel = level;
		Configurator.setRootLevel(level);
	}

	public static Level getLogLevel()
	{
		return logLevel;
	}

	/**
	 * Registers a task that runs when the program ends; the listener is given the task.
	 */
	public static void register(Consumer<SceneTask> listener, SceneTask task)
	{
		// A task without a name gives a hook thread named "shutdown". Hooks run at exit in no set
		// order.
		Thread hook = new Thread(() -> listener.accept(task), task.getName() == null ? "shutdown" : task.getName());
		Runtime.getRuntime().addShutdownHook(hook);
	}

	// the dialogs and panels open now, in the order they opened
	private final java.util.List<java.awt.Component> openComponents = new java.util.concurrent.CopyOnWriteArrayList<>();

	// records a dialog or panel as open (once)
	public void register(java.awt.Component component)
	{
		// A component is kept once, and null is ignored. Iterating goes over a snapshot, so loops
		// may register or unregister.
		if (component != null && !openComponents.contains(component))
		{
			openComponents.add(component);
		}
	}

	// records a dialog or panel as closed
	public void unregister(java.awt.Component component)
	{
		openComponents.remove(component);
	}

	// the user pressed Escape in a view: the open tables drop their selection
	public void onEscape()
	{
		for (java.awt.Component c : openComponents)
		{
			if (c instanceof javax.swing.JTable table)
			{
				table.clearSelection();
			}
		}
	}

	// what the open dialogs and panels show changed (hint: what changed, or null): they are redrawn
	public void update(Object hint)
	{
		for (java.awt.Component c : openComponents)
		{
			c.revalidate();
			c.repaint();
		}
	}

	// the layer new items go on, the edits recorded for undo and the items taken off
	private Object activeLayer;
	private final java.util.List<Object[]> edits = new java.util.ArrayList<>();

	public Object getActiveLayer()
	{
		return activeLayer;
	}

	public void setActiveLayer(Object layer)
	{
		activeLayer = layer;
	}

	// records an edit for undo
	public void record(ListChange change, Object item)
	{
		edits.add(new Object[] { change, item });
	}

	public java.util.List<Object[]> getEdits()
	{
		// This is a copy of the list, but the arrays in it are the recorded ones themselves.
		return new java.util.ArrayList<>(edits);
	}

	// takes an item off: its edits are forgotten
	public void remove(Object item)
	{
		// Items are matched by identity, not by equals.
		edits.removeIf(e -> e[1] == item);
	}

	// the program's name and version as reports give them
	public String name()
	{
		return AppInfo.getName();
	}

	public String version()
	{
		return AppInfo.getInstance().getVersion();
	}

	// the last id given to an item
	private static final java.util.concurrent.atomic.AtomicInteger lastId = new java.util.concurrent.atomic.AtomicInteger();

	// a new id for an item, not given before in the run
	public static int nextId()
	{
		// The first id is 1. After Integer.MAX_VALUE the counter wraps to negative values.
		return lastId.incrementAndGet();
	}

	// whether images wider than the formats (UHD) may be taken: it is a licensed feature, and no licence grants it here
	public boolean isUhdAllowed()
	{
		return false;
	}

	// closes a source document the user worked from
	public void closeSource(SourceDocument source)
	{
		source.close(false, true);
	}

	// ---- windows, requests and notices of the run

	// the item types the loaders take (null: all)
	public static java.util.Set<Integer> typeFilter = null;

	// the registry of the main window: the current one
	public static DialogRegistry getMainWindow()
	{
		return getInstance();
	}

	// the registry of the session the models are loaded in: the current one
	public static DialogRegistry getSessionContext()
	{
		return getInstance();
	}

	// the window opened last that is still open, else the registry's frame
	public java.awt.Window getTopWindow()
	{
		// The search runs newest first. Non-window components and hidden windows are skipped; with
		// none left, the frame is returned, which may be null.
		for (int i = openComponents.size() - 1; i >= 0; i--)
		{
			if (openComponents.get(i) instanceof java.awt.Window w && w.isShowing())
			{
				return w;
			}
		}
		return getFrame();
	}

	// a request given as named values: the items in each list among them are taken off
	public void handle(PropertyMap request)
	{
		for (Object key : request.keys())
		{
			// Only values that are collections take items off. Other values are passed over.
			if (request.get(key) instanceof java.util.Collection<?> items)
			{
				for (Object item : items)
				{
					remove(item);
				}
			}
		}
	}

	// the listeners of the notices of changes of lists (a list was shared, ...)
	private final java.util.List<java.util.function.BiConsumer<ListChange, PropertyMap>> listChangeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addListChangeListener(java.util.function.BiConsumer<ListChange, PropertyMap> listener)
	{
		listChangeListeners.add(listener);
	}

	public void removeListChangeListener(java.util.function.BiConsumer<ListChange, PropertyMap> listener)
	{
		listChangeListeners.remove(listener);
	}

	// tells the listeners of a change, with its values
	public void fire(ListChange change, PropertyMap values)
	{
		// The listeners are copy-on-write, so a listener may remove itself while a change is
		// fired.
		for (java.util.function.BiConsumer<ListChange, PropertyMap> l : listChangeListeners)
		{
			l.accept(change, values);
		}
	}

	// ---- the options the options file keeps (OptionsManager loads them into these)

	public static boolean optionF;
	public static boolean optionG;
	public static boolean optionH;
	public static boolean optionI;
	public static boolean optionJ;
	public static boolean optionK;
	public static boolean optionL;
	public static boolean optionM;
	public static boolean optionN;
	public static boolean optionO;
	public static boolean optionP;
	public static boolean optionQ;
	public static boolean optionR;
	public static boolean optionS;
	public static boolean optionT;
	public static boolean optionU;
	public static boolean optionV;
	public static boolean optionW;
	public static boolean optionX;
	public static boolean optionY;
	public static boolean optionZ;

	// the values the registry keeps for its views: range and rate limits and steps, by name
	private final PropertyMap<Object, Object> store = new PropertyMap<>();

	public PropertyMap<Object, Object> getStore()
	{
		return store;
	}

	// the option store of the registry: it loads the options files at start and writes a kept value back when it changes
	private final OptionsManager options = new OptionsManager(this);

	public void loadOptions()
	{
		options.loadSettings(this);
	}

	/**
	 * These are the store keys of the kept limits and steps.
	 */
	public static final String RANGE_LIMIT = "range.limit";
	public static final String RATE_LIMIT = "rate.limit";
	public static final String RANGE_STEP = "range.step";
	public static final String RATE_STEP = "rate.step";

	// sets a kept value, which the option store writes back; notify tells the open dialogs to show it
	private void setStored(String key, double value, boolean notify)
	{
		// The value is stored before the file is written, so the file holds it. Each set writes
		// the whole options file.
		store.put(key, Double.valueOf(value));
		options.writeSettingsFile(this);
		if (notify)
		{
			update(key);
		}
	}

	public void setRangeLimit(double value, boolean notify)
	{
		setStored(RANGE_LIMIT, value, notify);
	}

	public void setRateLimit(double value, boolean notify)
	{
		setStored(RATE_LIMIT, value, notify);
	}

	public void setRangeStep(double value, boolean notify)
	{
		setStored(RANGE_STEP, value, notify);
	}

	public void setRateStep(double value, boolean notify)
	{
		setStored(RATE_STEP, value, notify);
	}

	// whether the project is saved on closing and loaded again on the next start
	private volatile boolean autoSave;
	private volatile boolean autoLoad;

	public boolean isAutoSave()
	{
		return autoSave;
	}

	public void setAutoSave(boolean autoSave)
	{
		this.autoSave = autoSave;
	}

	public boolean isAutoLoad()
	{
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad)
	{
		this.autoLoad = autoLoad;
	}

	// a file chooser is about to open: the open dialogs stop taking updates until resume
	private volatile boolean suspended;

	public void suspend()
	{
		suspended = true;
	}

	public void resume()
	{
		suspended = false;
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	// the dispatcher of the program's view events (the selection changed, ...)
	private static final ViewDispatcher dispatcher = new ViewDispatcher();

	public static ViewDispatcher getDispatcher()
	{
		return dispatcher;
	}

	// the listeners of the view settings (the point size), each with the task it was registered for
	private static final java.util.List<Consumer<DialogRegistry>> settingsListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/**
	 * Registers a listener of the view settings: it is given the current registry whenever they change.
	 */
	public static void addSettingsListener(Consumer<DialogRegistry> listener, SceneTask task)
	{
		settingsListeners.add(listener);
	}

	// the size points are drawn with in the 3D views, in pixels
	private float pointSize = 1f;

	public float getPointSize()
	{
		return pointSize;
	}

	// sets the point size; the settings listeners are told
	public void setPointSize(float size)
	{
		// The listeners are told on every set, even when the size is unchanged.
		pointSize = size;
		for (Consumer<DialogRegistry> l : settingsListeners)
		{
			l.accept(this);
		}
	}

	// whether the foreign stations are shown in the views
	private boolean visibleFlag = true;

	public boolean isVisibleFlag()
	{
		return visibleFlag;
	}

	// shows or hides the foreign stations; notify: the open views are redrawn
	public void setFlag(boolean visible, boolean notify)
	{
		visibleFlag = visible;
		if (notify)
		{
			update(null);
		}
	}

	// the views that switch between 3D and their plan, each with its type
	private static final java.util.List<java.util.Map.Entry<ViewType, Consumer<Boolean>>> viewSwitches = new java.util.concurrent.CopyOnWriteArrayList<>();

	// a view of a type that shows the model in 3D or its plan, as it is told
	public static void addViewSwitch(ViewType type, Consumer<Boolean> switcher)
	{
		// A type may have several switches, and setView tells all of them.
		viewSwitches.add(new java.util.AbstractMap.SimpleEntry<>(type, switcher));
	}

	// the views of the type show the model in 3D (show3D) or its plan
	public void setView(boolean show3D, ViewType type)
	{
		for (java.util.Map.Entry<ViewType, Consumer<Boolean>> e : viewSwitches)
		{
			if (e.getKey() == type)
			{
				e.getValue().accept(show3D);
			}
		}
	}

	// shows an image in a window of its own (focus: it takes the focus; fit: it is packed to the image)
	public java.awt.Window openImage(ImageReader2 reader, boolean focus, boolean fit)
	{
		// A null reader or reader without an image logs a warning and opens nothing.
		java.awt.image.BufferedImage image = reader == null ? null : reader.getImage();
		if (image == null)
		{
			Log.log.warn("no image to show: " + (reader == null ? null : reader.getName()));
			return null;
		}
		javax.swing.JDialog dialog = new javax.swing.JDialog(getFrame(), reader.getName());
		dialog.getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JLabel(new javax.swing.ImageIcon(image))));
		if (fit)
		{
			dialog.pack();
		}
		else
		{
			// Without fit, the window takes a fixed 640 by 480.
			dialog.setSize(640, 480);
		}
		// With focus false, the window shows but does not take the focus.
		dialog.setFocusableWindowState(focus);
		dialog.setVisible(true);
		return dialog;
	}

	// shows the menu of a view (its pop-up menu) over its middle
	public void openMenu(java.awt.Component view)
	{
		if (view instanceof javax.swing.JComponent c && c.getComponentPopupMenu() != null)
		{
			// Nothing shows for a view that is not a JComponent or that has no pop-up menu.
			c.getComponentPopupMenu().show(c, c.getWidth() / 2, c.getHeight() / 2);
		}
	}

	// the document of the main view (its camera), made on first use
	private Document document;

	public Document getDocument()
	{
		if (document == null)
		{
			// The first document has no folder and an empty name.
			document = new Document(null, "");
		}
		return document;
	}

	// what the registry shows: a registry of its own shows nothing (an application context shows its main window)
	public AppContext2.View getView()
	{
		return null;
	}

	// ---- the views items are opened in

	// the highlighter of the registry: the highlighting 3D view made last for it, or null
	public BaseHighlighter getHighlighter()
	{
		// Newest device first; only highlighters of this registry count.
		java.util.List<AudioDevice> devices = AudioDevice.getDevices();
		for (int i = devices.size() - 1; i >= 0; i--)
		{
			if (devices.get(i) instanceof BaseHighlighter h && h.getDialogs() == this)
			{
				return h;
			}
		}
		return null;
	}

	/**
	 * Opens an item in a view of its own: a window (owned by the owner, else the registry's frame; modal or not) with
	 * a 3D view that draws the item in its context. The camera is steered by the mode: LOOKAT and ORBIT frame the item,
	 * NOP leaves the camera where it is. Returns the window.
	 */
	public java.awt.Window open(Attribute item, java.awt.Window owner, boolean modal, CameraMode mode)
	{
		// A null owner falls back to the frame, and that may be null too.
		javax.swing.JDialog dialog = new javax.swing.JDialog(owner != null ? owner : getFrame(), item.getName(),
			modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
		BaseHighlighter view = new BaseHighlighter(this, ViewMode.AUTOMATIC, true, item.getName());
		view.setContext(item.getContext());
		view.setItems(java.util.List.of(item));
		if (mode != null && mode != CameraMode.NOP)
		{
			// The transform is copied, so zooming cannot change the item's own matrix.
			org.jogamp.vecmath.Matrix4d placement = item.getTransform() == null ? null
				: new org.jogamp.vecmath.Matrix4d(item.getTransform());
			view.getCanvas().zoomTo(item.getBounds(), placement, true);
		}
		dialog.getContentPane().add(view);
		// Disposing on close fires windowClosed, which takes the dialog off the open list.
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new java.awt.event.WindowAdapter()
		{
			@Override
			public void windowClosed(java.awt.event.WindowEvent e)
			{
				unregister(dialog);
			}
		});
		dialog.setSize(640, 480);
		// The dialog is registered before setVisible, because a modal dialog blocks there until it
		// is closed. Registering after would keep a closed dialog listed.
		register(dialog);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Shows an item in a highlighter: the item becomes the selection and the highlighter draws it in a context (null:
	 * the item's own); the window that holds the highlighter comes to the front.
	 */
	public void openHighlighted(Attribute item, BaseHighlighter highlighter, Context context)
	{
		// The item is selected before the highlighter takes its context and items.
		ActiveSelection.getInstance().select(item);
		highlighter.setContext(context != null ? context : item.getContext());
		highlighter.setItems(java.util.List.of(item));
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(highlighter);
		if (window != null)
		{
			window.toFront();
		}
	}
}
