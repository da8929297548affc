package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The application as a whole: its current artifact and the item the user has selected.
 */
public final class Application
{
	private static final Application instance = new Application();

	private final List<Consumer<Object>> selectionListeners = new ArrayList<>();
	private Object selection;

	private Application()
	{
	}

	public static Application instance()
	{
		return instance;
	}

	// the artifact the run works on: the project of the run
	public static Artifact current()
	{
		return Preferences.getProject();
	}

	// selects the item and tells the listeners
	public void select(Object item)
	{
		selection = item;
		for (Consumer<Object> listener : new ArrayList<>(selectionListeners))
		{
			listener.accept(item);
		}
	}

	public Object getSelection()
	{
		return selection;
	}

	public void addSelectionListener(Consumer<Object> listener)
	{
		selectionListeners.add(listener);
	}
}
