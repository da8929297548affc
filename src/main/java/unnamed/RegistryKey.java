package unnamed;

// the key of a setting kind in the registry
public interface RegistryKey extends RegistryValue {
}
