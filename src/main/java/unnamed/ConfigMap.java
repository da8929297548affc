package unnamed;

// named values in the order they were put: the PropertyMap reached under this name (its members live there)
public class ConfigMap extends PropertyMap<String, Object> {
}
