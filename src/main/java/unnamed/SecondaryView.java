package unnamed;

// the second view of pages, where a set of pages can be dropped
public interface SecondaryView {
}
