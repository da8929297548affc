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
	private static Level logLevel = Level.INFO;
	private static DialogRegistry instance;

	private volatile boolean ready = false;

	protected DialogRegistry()
	{
		instance = this;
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
		if (text == null)
		{
			return "";
		}
		String value = text.getText();
		return value == null ? "" : value;
	}

	protected int optionTypeOf(MessageType type)
	{
		return type == null ? JOptionPane.INFORMATION_MESSAGE : type.getOptionType();
	}

	public void showError(Localizer message, Localizer title, MessageType type, Icon icon)
	{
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
		Thread hook = new Thread(() -> listener.accept(task), task.getName() == null ? "shutdown" : task.getName());
		Runtime.getRuntime().addShutdownHook(hook);
	}

	// the dialogs and panels open now, in the order they opened
	private final java.util.List<java.awt.Component> openComponents = new java.util.concurrent.CopyOnWriteArrayList<>();

	// records a dialog or panel as open (once)
	public void register(java.awt.Component component)
	{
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
		return new java.util.ArrayList<>(edits);
	}

	// takes an item off: its edits are forgotten
	public void remove(Object item)
	{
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
		return lastId.incrementAndGet();
	}
}
