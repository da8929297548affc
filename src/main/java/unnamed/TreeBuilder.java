package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeSelectionListener;

/**
 * Builds the dataset tree of the imported pages: a root bundle with one bundle for each page type,
 * holding the pages; unless flattened, the pages of one label are gathered under a bundle of that label.
 * A refresh rebuilds the tree and tells the listeners.
 */
public class TreeBuilder {

	private final Bundle root = new Bundle();
	private final List<Page> pages = new ArrayList<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private boolean flattened;
	private TreeSelectionListener selectionListener;

	public Bundle getRootBundle() {
		return root;
	}

	public void setFlattened(boolean flattened) {
		this.flattened = flattened;
	}

	public boolean isFlattened() {
		return flattened;
	}

	// the listener told when a node of the tree is selected (null for none)
	public void setSelectionListener(TreeSelectionListener listener) {
		this.selectionListener = listener;
	}

	public TreeSelectionListener getSelectionListener() {
		return selectionListener;
	}

	public synchronized void add(Page page) {
		pages.add(page);
	}

	public synchronized void clear() {
		pages.clear();
	}

	public synchronized List<Page> getPages() {
		return new ArrayList<>(pages);
	}

	// the listener is told after each rebuild
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	/**
	 * Rebuilds the tree under the root: the root holds the target's name, hidden pages are left out unless
	 * the options say so (key "hidden").
	 */
	public void refresh(Context context, Attachment target, PropertyMap options) {
		boolean showHidden = options != null && options.getBoolean("hidden", false);
		synchronized (this) {
			root.removeAllChildren();
			root.setUserObject(context == null ? "" : context.getName(false));
			Map<PageType, Map<String, List<Page>>> byType = new TreeMap<>();
			for (Page page : pages) {
				if (page.isHidden() && !showHidden) {
					continue;
				}
				byType.computeIfAbsent(page.getType(), t -> new TreeMap<>())
					.computeIfAbsent(page.getLabel(), l -> new ArrayList<>()).add(page);
			}
			for (Map.Entry<PageType, Map<String, List<Page>>> type : byType.entrySet()) {
				Bundle typeBundle = new Bundle(type.getKey());
				for (Map.Entry<String, List<Page>> label : type.getValue().entrySet()) {
					Bundle parent = typeBundle;
					if (!flattened) {
						parent = new Bundle(label.getKey());
						typeBundle.add((Object) parent);
					}
					for (Page page : label.getValue()) {
						parent.add((Object) page);
					}
				}
				root.add((Object) typeBundle);
			}
		}
		for (Runnable l : listeners) {
			l.run();
		}
	}
}
