package unnamed;

// marks a class whose state is saved to files and read back
public interface Persistable {
}
