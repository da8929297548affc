package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

// the setting kinds that objects can carry, by their key, in the order they were registered
public final class Registry {

	private static final Registry instance = new Registry();

	/**
	 * Registering a key again replaces its kind but keeps the key in its first place.
	 */
	private final Map<RegistryKey, SettingKind> kinds = new LinkedHashMap<>();

	private Registry() {
	}

	public static Registry instance() {
		return instance;
	}

	public synchronized void register(RegistryKey key, SettingKind kind) {
		kinds.put(key, kind);
	}

	public synchronized int count() {
		return kinds.size();
	}

	// hands each key to the consumer; true when there was one
	public boolean applyTo(Consumer<RegistryValue> consumer, Configurable configurable) {
		RegistryKey[] keys;
		synchronized (this) {
			// The keys are copied under the lock so the consumer runs without it and may register
			// kinds itself.
			keys = kinds.keySet().toArray(new RegistryKey[0]);
		}
		for (RegistryKey key : keys) {
			consumer.accept(key);
		}
		return keys.length > 0;
	}

	// what the registry holds for the key
	public static RegistryResult find(RegistryKey key, Configurable configurable) {
		// This locks the same object as the synchronized methods.
		synchronized (instance) {
			return new RegistryResult(instance.kinds.get(key));
		}
	}
}
