package unnamed;

// one input a tool takes: the kind of object it must be, its name and its help text
public class Input
{
	private final Class<?> type;
	private final Localizer name;
	private final String help;

	public Input(Class<?> type, Localizer name, String help)
	{
		this.type = type;
		this.name = name;
		this.help = help;
	}

	public Class<?> getType()
	{
		return type;
	}

	public Localizer getName()
	{
		return name;
	}

	public String getHelp()
	{
		return help;
	}

	// whether the object is of the kind asked for
	public boolean accepts(Object o)
	{
		// False for null; instances of subclasses are accepted.
		return type.isInstance(o);
	}
}
