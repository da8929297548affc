package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geometry.Matrix4;

// a group of items of a model, with datasets inside it
public class Dataset implements ModelNode {

	// where a dataset sits in the tree: the names from the top
	public static class Location {

		private final List<String> names;

		public Location(List<String> names) {
			this.names = names;
		}

		// this location as seen from another: the names below their common part, joined by '/'
		public String relativeTo(Location other) {
			int common = 0;
			while (common < names.size() && common < other.names.size()
					&& names.get(common).equals(other.names.get(common))) {
				common++;
			}
			return String.join("/", names.subList(common, names.size()));
		}
	}

	private final String name;
	private final Dataset parent;
	private final Artifact model;
	private final List<Dataset> children = new ArrayList<>();
	private final List<Attribute> parts = new ArrayList<>();

	public Dataset(String name, Dataset parent, Artifact model) {
		this.name = name;
		this.parent = parent;
		this.model = model;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public Dataset getParent() {
		return parent;
	}

	// the model the dataset belongs to
	public Artifact getModel() {
		return model;
	}

	public void add(Attribute item) {
		parts.add(item);
		item.setDataset(this);
	}

	public List<Attribute> getParts() {
		return new ArrayList<>(parts);
	}

	public Location getLocation() {
		List<String> names = new ArrayList<>();
		for (Dataset d = this; d != null; d = d.parent) {
			names.add(0, d.name);
		}
		return new Location(names);
	}

	// the prefix of item names: the dataset names from the top, each followed by '.'
	public String getPrefix(ModelNode root, boolean full) {
		StringBuilder prefix = new StringBuilder();
		for (Dataset d = this; d != null && (full || d == this); d = d.parent) {
			prefix.insert(0, d.name + ".");
			if (d == root) {
				break;
			}
		}
		return prefix.toString();
	}

	// this dataset and every dataset inside it
	public void visitDatasets(Consumer<Dataset> visitor) {
		visitor.accept(this);
		for (Dataset child : children) {
			child.visitDatasets(visitor);
		}
	}

	// the items of this dataset and of the datasets inside it
	public void visitParts(Consumer<Object> visitor) {
		visitDatasets(d -> d.parts.forEach(visitor));
	}

	// the items under a node: a dataset's items, a single item's self
	public static List<Attribute> collectAttributes(ModelNode node) {
		List<Attribute> items = new ArrayList<>();
		if (node instanceof Dataset d) {
			d.visitParts(p -> items.add((Attribute) p));
		} else if (node instanceof Attribute a) {
			items.add(a);
		}
		return items;
	}

	@Override
	public void appendReport(List<String> lines, int depth, ModelNode root, ArrayList<Color> colors, Matrix4 matrix) {
		String indent = "\t".repeat(depth);
		for (Attribute part : parts) {
			lines.add(indent + part.getName());
			if (part.getColor() != null && !colors.contains(part.getColor())) {
				colors.add(part.getColor());
			}
		}
		for (Dataset child : children) {
			lines.add(indent + child.name);
			child.appendReport(lines, depth + 1, root, colors, matrix);
		}
	}

	@Override
	public void appendData(List<String> lines, int depth, ModelNode root, Matrix4 matrix, String unit, boolean compact,
			boolean summary) {
		String indent = "\t".repeat(depth);
		if (summary) {
			lines.add(indent + name + "\t" + collectAttributes(this).size());
			return;
		}
		for (Attribute part : parts) {
			lines.add(indent + (compact ? part.getName() : String.join(" ", part.getInfoLines())));
		}
		for (Dataset child : children) {
			child.appendData(lines, depth + 1, root, matrix, unit, compact, summary);
		}
	}

	// ---- record of the dataset: identity, dates, flags, share properties (kept in the dataset table)

	private long id;
	private String description;
	private String comment;
	private int priority;
	private int revision;
	private boolean hidden;
	private boolean deleted;
	private boolean locked;
	private boolean derived;
	private ElementType category = ElementType.NULL;
	private java.util.Date createdDate = new java.util.Date();
	private java.util.Date modifiedDate;
	private java.util.Date originDate;
	private ModelInfo modelInfo;
	private final java.util.Map<PreferenceKeys, String> properties = new java.util.EnumMap<>(PreferenceKeys.class);
	private final java.util.Map<ShareKey, Object> shareProperties = new java.util.EnumMap<>(ShareKey.class);

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public int getPriority() {
		return priority;
	}

	public int getRevision() {
		return revision;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	// whether it was made from another dataset
	public boolean isDerived() {
		return derived;
	}

	public void setDerived(boolean derived) {
		this.derived = derived;
	}

	public ElementType getCategory() {
		return category;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	// when it last changed; null while unchanged since it was made
	public java.util.Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(java.util.Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	// when the original was made
	public java.util.Date getOriginDate() {
		return originDate;
	}

	// what is known of the model it was shared or read as; null while it is neither
	public ModelInfo getModelInfo() {
		return modelInfo;
	}

	public void setModelInfo(ModelInfo modelInfo) {
		this.modelInfo = modelInfo;
	}

	// the name of the group above it (blank at the top)
	public String getGroupName() {
		return parent == null ? "" : parent.getName();
	}

	public int getChildGroupCount() {
		return children.size();
	}

	// hands each item of the dataset to the action
	public void forEachItem(Consumer<Attribute> action) {
		parts.forEach(action);
	}

	public String getProperty(PreferenceKeys key) {
		return properties.get(key);
	}

	public void setProperty(PreferenceKeys key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	// sets a share property; null clears it
	public void setProperty(ShareKey key, Object value) {
		if (value == null) {
			shareProperties.remove(key);
		} else {
			shareProperties.put(key, value);
		}
	}

	public Object getProperty(ShareKey key) {
		return shareProperties.get(key);
	}

	// whether it can be drawn see-through: only datasets that hold items of their own
	public boolean supportsTransparency() {
		return !parts.isEmpty();
	}

	// the record as column values, keyed by the field names
	public PropertyMap<String, Object> toValues() {
		PropertyMap<String, Object> values = new PropertyMap<>();
		values.put("id", id);
		values.put("name", name);
		values.put("parent", parent == null ? 0L : parent.getId());
		values.put("description", description);
		values.put("comment", comment);
		values.put("priority", priority);
		values.put("revision", revision);
		values.put("hidden", hidden);
		values.put("category", category.name());
		values.put("color", color == null ? null : color.getRGB());
		values.put("created", createdDate.getTime());
		values.put("modified", modifiedDate == null ? null : modifiedDate.getTime());
		return values;
	}

	// a dataset made from column values as toValues gives them; fields without a value keep their defaults
	public static Dataset fromValues(PropertyMap<?, ?> values) {
		Dataset dataset = new Dataset((String) values.get("name"), null, null);
		dataset.id = ((Number) values.get("id")).longValue();
		dataset.description = (String) values.get("description");
		dataset.comment = (String) values.get("comment");
		dataset.priority = values.getInt("priority", 0);
		dataset.revision = values.getInt("revision", 0);
		dataset.hidden = values.getBoolean("hidden", false);
		if (values.get("category") != null) {
			dataset.category = ElementType.valueOf(values.get("category").toString());
		}
		if (values.get("color") instanceof Number) {
			dataset.color = new Color(((Number) values.get("color")).intValue(), true);
		}
		if (values.get("created") instanceof Number) {
			dataset.createdDate = new java.util.Date(((Number) values.get("created")).longValue());
		}
		if (values.get("modified") instanceof Number) {
			dataset.modifiedDate = new java.util.Date(((Number) values.get("modified")).longValue());
		}
		return dataset;
	}

	private Color color;

	// the colour the items of the dataset are drawn with when they have none of their own
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	// the group the dataset sits in: its parent, or itself at the top
	public Dataset getGroup() {
		return parent != null ? parent : this;
	}

	public List<Dataset> getChildren() {
		return new ArrayList<>(children);
	}

	// the dataset inside this one at the path (names joined by '/'), made when missing
	public Dataset findOrCreateChild(String path) {
		Dataset d = this;
		for (String name : path.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			Dataset next = null;
			for (Dataset child : d.children) {
				if (name.equals(child.name)) {
					next = child;
					break;
				}
			}
			d = next != null ? next : new Dataset(name, d, model);
		}
		return d;
	}

	// the context of the dataset's model (its coordinates), or null
	public Context getContext() {
		return model instanceof Context c ? c : null;
	}
}
