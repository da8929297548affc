package unnamed;

/**
 * What the licence window's activation buttons do next.
 */
public enum LicenseAction
{
	NONE,
	ACTIVATE_LICENSE,
	DEACTIVATE_LICENSE;

	// the action of the given name (a button's action command); NONE for any other name
	public static LicenseAction fromName(String name)
	{
		// Names must match exactly, case included; null or an unknown command gives NONE.
		for (LicenseAction action : values())
		{
			if (action.name().equals(name))
			{
				return action;
			}
		}
		return NONE;
	}
}
