package unnamed;

// a kind of setting that objects can carry, shown as an item of their property sheet
public interface SettingKind {

	Messages label();

	/**
	 * An enum implementing this interface gets name() without writing it.
	 */
	String name();
}
