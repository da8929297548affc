package unnamed;

// the owner of a file-name filter
public interface Host {
}
