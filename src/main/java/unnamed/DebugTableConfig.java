package unnamed;

// the settings a debug table model is made with: with debug on, each edit is printed and the table dumped
public class DebugTableConfig {

	/**
	 * Public and not final, so it can be switched after the config is made.
	 */
	public boolean debug;

	public DebugTableConfig(boolean debug) {
		this.debug = debug;
	}
}
