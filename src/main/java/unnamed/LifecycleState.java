package unnamed;

/**
 * The stages an application context passes through, in order.
 */
public enum LifecycleState
{
	CREATED,
	INITIALIZED,
	RUNNING,
	STOPPED;

	// true when this stage is the given one or a later one
	public boolean hasReached(LifecycleState state)
	{
		// Rests on the order of declaration, so a new stage must go at its place in the sequence.
		return ordinal() >= state.ordinal();
	}
}
