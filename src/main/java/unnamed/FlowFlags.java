package unnamed;

// the flags the patch dialog reads on each step: none are set
public final class FlowFlags {

	private static final String[] flags = new String[0];

	private FlowFlags() {
	}

	public static String[] getStrings() {
		// A copy each time, so callers cannot change the shared array.
		return flags.clone();
	}
}
