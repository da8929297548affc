package unnamed;

// an entry of the registry of setting kinds
public interface RegistryValue {
}
