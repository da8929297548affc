package unnamed;

// what the registry holds for a key: the setting kind (null when none)
public class RegistryResult {

	/**
	 * Null when nothing is registered for the key.
	 */
	public final SettingKind value;

	public RegistryResult(SettingKind value) {
		this.value = value;
	}
}
