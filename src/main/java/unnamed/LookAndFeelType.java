package unnamed;

/**
 * The look and feels the program offers: the JTattoo themes and Nimbus.
 */
public enum LookAndFeelType
{
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String name;
	private final String className;

	LookAndFeelType(String name, String className)
	{
		this.name = name;
		this.className = className;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	public int getIndex()
	{
		// The index is the ordinal, so a stored index names another type if the constants are
		// reordered.
		return ordinal();
	}

	// the type at the given index; an index out of range gives null
	public static LookAndFeelType fromIndex(int index)
	{
		LookAndFeelType[] types = values();
		// -1 or 9 gives null.
		return index >= 0 && index < types.length ? types[index] : null;
	}

	// the type with the given name or class name, or null
	public static LookAndFeelType fromName(String name)
	{
		for (LookAndFeelType type : values())
		{
			// The display name ignores case, the class name must match exactly; a null name
			// matches none.
			if (type.name.equalsIgnoreCase(name) || type.className.equals(name))
			{
				return type;
			}
		}
		return null;
	}
}
