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
	private static final Set<AppContext2> instances = Collections.synchronizedSet(
		Collections.newSetFromMap(new WeakHashMap<>()));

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
		instances.add(this);
	}

	// the context in use, when it is an application context
	public static AppContext2 getInstance()
	{
		DialogRegistry registry = DialogRegistry.getInstance();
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
			all = new ArrayList<>(instances);
		}
		all.forEach(action);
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

	// gives the context its view; from then on it is initialised
	public void setView(View view)
	{
		this.view = view;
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
		return new AccessMode(edition);
	}

	public void setEdition(LicenseStatus edition)
	{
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
}
