package unnamed;

import java.util.ServiceLoader;
import java.util.function.Supplier;

/**
 * A provider of application contexts, found through the service loader: an embedding program can
 * give the start its own context for the command lines it accepts.
 */
public interface ContextFactory
{
	// whether this factory makes the context for the given command line
	boolean accepts(String[] args);

	AppContext create();

	/**
	 * The factory for the given command line, or null when no provider accepts it.
	 */
	static Supplier<? extends AppContext> factoryFor(String[] args)
	{
		// providers are asked in the service loader's order and the first that accepts wins
		for (ContextFactory factory : ServiceLoader.load(ContextFactory.class))
		{
			if (factory.accepts(args))
			{
				// create runs only when the supplier is called, once for each call
				return factory::create;
			}
		}
		return null;
	}
}
