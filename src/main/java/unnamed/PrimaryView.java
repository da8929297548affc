package unnamed;

// the main view of pages, where a set of pages can be dropped
public interface PrimaryView {
}
