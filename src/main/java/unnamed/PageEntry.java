package unnamed;

// a page of a set of pages as a tree entry: its name and the scene it shows
public class PageEntry {

	private final String name;
	private final Scene2 page;

	public PageEntry(String name, Scene2 page) {
		this.name = name;
		this.page = page;
	}

	/**
	 * The page is kept as given and returned as is; building a tree from it does not change it.
	 */
	public Scene2 getPage() {
		return page;
	}

	// the node of the page; expanded when asked
	public Bundle buildTree(boolean expand) {
		Bundle node = new Bundle(new Wrapper(this));
		if (expand) {
			node.expandAll();
		}
		return node;
	}

	@Override
	public String toString() {
		// The entry reads as its name alone, so two pages of the same name print alike.
		return name;
	}
}
