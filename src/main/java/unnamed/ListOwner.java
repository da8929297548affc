package unnamed;

// a component whose list of entries is drawn by an ItemCellRenderer
public interface ListOwner {
}
