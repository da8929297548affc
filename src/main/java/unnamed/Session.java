package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a model tree as it is read from a file: an id, a name, its properties and items, the nodes
 * below it, its flags and its links to nodes elsewhere.
 */
public class Session {

	// the flags of a node (a bit set); a node read without any has invalid flags
	public static final class Flags {

		/**
		 * -1 marks no flags: isValid is false only for negative bits, so NONE differs from a node
		 * whose bits are all clear (0).
		 */
		public static final Flags NONE = new Flags(-1);

		private final int bits;

		public Flags(int bits) {
			this.bits = bits;
		}

		public int getBits() {
			return bits;
		}

		public boolean isValid() {
			return bits >= 0;
		}
	}

	private String id;
	private String name;
	private String descriptor;
	/**
	 * Properties, items and links stay null until set; they don't start as empty lists.
	 */
	private PropertyMap properties;
	private Session parent;
	private final List<Session> children = new ArrayList<>();
	private List<XmlItem> items;
	private List<Link> links;
	/**
	 * Never null: setFlags turns null into NONE.
	 */
	private Flags flags = Flags.NONE;
	private boolean complete;
	private boolean root;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the description of the node (what it stands for), or null
	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}

	public Session getParent() {
		return parent;
	}

	// the nodes below, in order (empty for a leaf)
	public List<Session> getChildren() {
		// The list itself; changing it directly skips the parent links that addChild and
		// removeChild keep.
		return children;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the children.
	 */
	public Session getChild(int index) {
		return children.get(index);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	// a node made of others
	public boolean isComposite() {
		return hasChildren();
	}

	// puts the child last below this node (it leaves its former parent)
	public void addChild(Session child) {
		// Taking the child from its former parent first keeps it in one children list; adding it
		// again to the same parent moves it to the end.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	public boolean removeChild(Session child) {
		// The parent is cleared only when the child really was below this node.
		if (children.remove(child)) {
			child.parent = null;
			return true;
		}
		return false;
	}

	public List<XmlItem> getItems() {
		return items;
	}

	public void setItems(List<XmlItem> items) {
		this.items = items;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags == null ? Flags.NONE : flags;
	}

	// whether the whole tree below has been built
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	// whether the node is shown as the root of its model
	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	// the names from the top node down to this one, joined by '/'
	public String getPath() {
		// A null name shows as "null": a top node A with a child named null gives "A/null".
		return parent == null ? String.valueOf(name) : parent.getPath() + "/" + name;
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}
}
