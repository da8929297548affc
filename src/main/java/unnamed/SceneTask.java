package unnamed;

/**
 * A named task of the running program, such as the clean-up that runs when it ends.
 */
public class SceneTask
{
	private final String name;

	public SceneTask(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the name as it is, so a task named null gives null here.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
