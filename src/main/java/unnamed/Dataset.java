package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geometry.Matrix4;

// a group of items of a model, with datasets inside it
public class Dataset implements ModelNode, MetaSource {

	// where a dataset sits in the tree: the names from the top
	public static class Location {

		private final List<String> names;

		public Location(List<String> names) {
			this.names = names;
		}

		// this location as seen from another: the names below their common part, joined by '/'
		public String relativeTo(Location other) {
			// Counts the leading names the two locations share; for example a/b/c seen from a/x
			// gives "b/c", and a location seen from one below it gives "".
			int common = 0;
			while (common < names.size() && common < other.names.size()
					&& names.get(common).equals(other.names.get(common))) {
				common++;
			}
			return String.join("/", names.subList(common, names.size()));
		}
	}

	private String name;
	private Dataset parent;
	private Artifact model;
	private final List<Dataset> children = new ArrayList<>();
	private final List<Attribute> parts = new ArrayList<>();

	public Dataset(String name, Dataset parent, Artifact model) {
		this.name = name;
		this.parent = parent;
		this.model = model;
		// The constructor links the dataset into its parent's children, so creating it with a
		// parent is enough to place it.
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
		// Parts is a list, so an item added twice is listed twice.
		item.setDataset(this);
	}

	public List<Attribute> getParts() {
		// Returns a copy, so changes to the returned list do not reach the dataset.
		return new ArrayList<>(parts);
	}

	public Location getLocation() {
		List<String> names = new ArrayList<>();
		for (Dataset d = this; d != null; d = d.parent) {
			// Inserting at the front puts the names in order from the top down.
			names.add(0, d.name);
		}
		return new Location(names);
	}

	// the prefix of item names: the dataset names from the top, each followed by '.'
	public String getPrefix(ModelNode root, boolean full) {
		StringBuilder prefix = new StringBuilder();
		// With full false only this dataset's name is used; with full true the walk stops after
		// root, or at the top. For example a.b.c with root b gives "b.c.".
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
		// Pre-order: each dataset is visited before the datasets inside it.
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
			// The cast is needed because visitParts hands over Objects; parts holds only
			// Attributes.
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
			// Each distinct colour is added once, in the order met; the same list is passed down
			// so children add to it.
			if (part.getColor() != null && !colors.contains(part.getColor())) {
				colors.add(part.getColor());
			}
		}
		for (Dataset child : children) {
			lines.add(indent + child.name);
			// The child's name is listed at this depth and its content one level deeper.
			child.appendReport(lines, depth + 1, root, colors, matrix);
		}
	}

	@Override
	public void appendData(List<String> lines, int depth, ModelNode root, Matrix4 matrix, String unit, boolean compact,
			boolean summary) {
		String indent = "\t".repeat(depth);
		// A summary is one line with the name and the count of all items below, and it does not
		// descend further.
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
	/**
	 * EnumMaps iterate in enum order.
	 */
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
		// 0 stands for "no parent" in the record.
		values.put("parent", parent == null ? 0L : parent.getId());
		values.put("description", description);
		values.put("comment", comment);
		values.put("priority", priority);
		values.put("revision", revision);
		values.put("hidden", hidden);
		values.put("category", category.name());
		// getRGB includes alpha, and fromValues reads the colour back with alpha.
		values.put("color", color == null ? null : color.getRGB());
		values.put("created", createdDate.getTime());
		values.put("modified", modifiedDate == null ? null : modifiedDate.getTime());
		return values;
	}

	// a dataset made from column values as toValues gives them; fields without a value keep their defaults
	public static Dataset fromValues(PropertyMap<?, ?> values) {
		// Made with no parent and no model; the "parent" value from toValues is not read here.
		Dataset dataset = new Dataset((String) values.get("name"), null, null);
		// The id must be present and numeric; a missing id fails here with a NullPointerException.
		dataset.id = ((Number) values.get("id")).longValue();
		dataset.description = (String) values.get("description");
		dataset.comment = (String) values.get("comment");
		dataset.priority = values.getInt("priority", 0);
		dataset.revision = values.getInt("revision", 0);
		dataset.hidden = values.getBoolean("hidden", false);
		if (values.get("category") != null) {
			// valueOf throws for a name that ElementType does not have.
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
		// Empty names from leading, doubled or trailing '/' are skipped; for example "/a//b/"
		// reaches a, then b.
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
			// Datasets made here share this dataset's model.
			d = next != null ? next : new Dataset(name, d, model);
		}
		return d;
	}

	// the context of the dataset's model (its coordinates), or null
	public Context getContext() {
		return model instanceof Context c ? c : null;
	}

	// the dataset at the top of the tree this one is in
	public Dataset getRootNode() {
		Dataset d = this;
		while (d.parent != null) {
			d = d.parent;
		}
		return d;
	}

	// the placement of the dataset: its model's matrix to the world (identity without one)
	public geometry.Category getMatrix() {
		Matrix4 m = model != null && model.hasMatrix() ? model.getMatrix(false) : null;
		return m == null ? new geometry.Category() : new geometry.Category(m);
	}

	public int attributeCount() {
		return parts.size();
	}

	// the first item of the dataset, or null
	public Attribute firstAttribute() {
		return parts.isEmpty() ? null : parts.get(0);
	}

	// ---- datasets of imports, shares and the validation workflow

	// a dataset of the registry's session, not yet named nor placed in a model
	public Dataset(DialogRegistry registry) {
		this(null, null, null);
	}

	// the name; record marks the dataset changed
	public void setName(String name, boolean record) {
		this.name = name;
		if (record) {
			setModifiedDate(new java.util.Date());
		}
	}

	public void setCreatedDate(java.util.Date date) {
		this.createdDate = date;
	}

	public void setModifiedDate(java.util.Date date, boolean record) {
		setModifiedDate(date);
		if (record) {
			// Here record marks the dataset tracked, while setName's record sets the modified
			// date.
			tracked = true;
		}
	}

	public void setCategory(ElementType category) {
		// null becomes ElementType.NULL, so the category is never null; getTypeCode and
		// getCategoryName rely on this.
		this.category = category == null ? ElementType.NULL : category;
	}

	// the number of the dataset's kind (ElementType's order)
	public int getTypeCode() {
		// Uses the ordinal, so reordering ElementType changes the codes.
		return getCategory().ordinal();
	}

	// the name of the dataset's kind, or null for a plain dataset
	public String getCategoryName() {
		return getCategory() == ElementType.NULL ? null : getCategory().name();
	}

	// the title shown for the dataset: its name
	public String getTitle() {
		return name;
	}

	// puts a dataset below this one (it leaves its former parent); it takes this one's model when it has none
	public void addLinked(Dataset child) {
		// The child is taken out of its former parent's list first, so it is never listed under
		// two parents.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		if (child.model == null) {
			child.model = model;
		}
		children.add(child);
	}

	// the child of the dataset with the name, or null (also when there is no dataset)
	public static Dataset findChild(Dataset parent, String name) {
		if (parent == null || name == null) {
			return null;
		}
		for (Dataset child : parent.children) {
			if (name.equals(child.name)) {
				return child;
			}
		}
		return null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public void forEachChild(Consumer<Dataset> action) {
		// Iterates over a copy, so the action may add or remove children as it goes.
		new ArrayList<>(children).forEach(action);
	}

	// the part the dataset belongs to
	private Attachment attachment;

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	// the named values of the dataset
	private final PropertyMap<Object, Object> namedProperties = new PropertyMap<>();

	public PropertyMap getProperties() {
		return namedProperties;
	}

	public Object getProperty(String key) {
		return namedProperties.get(key);
	}

	// a named value; record marks the dataset changed
	public void setAttribute(String key, String value, boolean record) {
		namedProperties.put(key, value);
		if (record) {
			tracked = true;
		}
	}

	// where the dataset comes from: its file, its status, ...
	private final java.util.Map<SourceKey, String> sourceValues = new java.util.EnumMap<>(SourceKey.class);

	public String getValue(SourceKey key) {
		return sourceValues.get(key);
	}

	public void setValue(SourceKey key, String value) {
		sourceValues.put(key, value);
	}

	// the file the dataset was loaded from or shared as (its path), or null
	public String getSource() {
		return sourceValues.get(SourceKey.FILE_PATH);
	}

	public void setSource(String path) {
		sourceValues.put(SourceKey.FILE_PATH, path);
		// FILE keeps only the last path element, so "x/y/a.msz" gives "a.msz".
		sourceValues.put(SourceKey.FILE, path == null ? null : java.nio.file.Paths.get(path).getFileName().toString());
	}

	// the user who made the dataset
	private String author = System.getProperty("user.name");

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	// the date of the dataset's last change: modified, else created
	public java.util.Date getDate() {
		return getModifiedDate() != null ? getModifiedDate() : getCreatedDate();
	}

	// whether the dataset's changes are followed (its share button shows them)
	private boolean tracked;

	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	public boolean isTracked() {
		return tracked;
	}

	// the status shown beside the share button: its text, the date it refers to, whether it is shown
	private String statusLabel;
	private java.util.Date statusDate;
	private boolean statusShown;

	public void setStatusLabel(String text, java.util.Date date, boolean shown) {
		statusLabel = text;
		statusDate = date;
		statusShown = shown;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public java.util.Date getStatusDate() {
		return statusDate;
	}

	public boolean isStatusShown() {
		return statusShown;
	}

	// whether the dataset's options are applied when it is merged
	private boolean applied;

	public void setApplied(boolean applied) {
		this.applied = applied;
	}

	public boolean isApplied() {
		return applied;
	}

	// how the dataset is shown in the tree: visible, expanded, bookmarked
	private boolean visible = true;
	private boolean expanded;
	private boolean bookmarked;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	// the loader that read the dataset
	private TreeLoader loader;

	public void setLoader(TreeLoader loader) {
		this.loader = loader;
	}

	public TreeLoader getLoader() {
		return loader;
	}

	// whether the changes of the dataset can be thrown away: it was loaded from a file
	public boolean canDiscard() {
		return getSource() != null;
	}

	/**
	 * Throws the dataset's changes away: its items are taken off and it is no longer followed. TRUE when
	 * there was something to throw away.
	 */
	public Boolean release() {
		if (!canDiscard()) {
			return Boolean.FALSE;
		}
		// Only the items are cleared; the children and the source stay, so a released dataset can
		// be released again.
		parts.clear();
		tracked = false;
		return Boolean.TRUE;
	}

	// the record of a share: the kind of version, the name it was shared under, its file, by whom, the comment, the time
	public static final class ImportRecord {
		public final String versionKind;
		public final String name;
		public final String fileName;
		public final String user;
		public final String comment;
		public final long time;

		ImportRecord(String versionKind, String name, String fileName, String user, String comment, long time) {
			this.versionKind = versionKind;
			this.name = name;
			this.fileName = fileName;
			this.user = user;
			this.comment = comment;
			this.time = time;
		}
	}

	private final List<ImportRecord> imports = new ArrayList<>();

	public void recordImport(String versionKind, String name, String fileName, String user, String comment, long time) {
		imports.add(new ImportRecord(versionKind, name, fileName, user, comment, time));
	}

	public List<ImportRecord> getImports() {
		return new ArrayList<>(imports);
	}

	// the script of the dataset (its actions) and the models it imports
	private final List<Node> actions = new ArrayList<>();
	private final java.util.Map<String, List<String>> metaImports = new java.util.LinkedHashMap<>();

	@Override
	public List<Node> getActions() {
		return actions;
	}

	@Override
	public void addImport(String main, String imp, boolean warn) {
		// Each import is kept once per main model; a duplicate is ignored, with a warning when one
		// is asked for.
		List<String> list = metaImports.computeIfAbsent(main, k -> new ArrayList<>());
		if (list.contains(imp)) {
			if (warn) {
				Log.log.warn(main + " imports " + imp + " already");
			}
			return;
		}
		list.add(imp);
	}

	public java.util.Map<String, List<String>> getImportsOf() {
		// A copy of the map, but the lists inside it are shared.
		return new java.util.LinkedHashMap<>(metaImports);
	}

	/**
	 * Reads the node table entry of a model stream: the node's id, the id of its parent (-1 for none) and
	 * its name; the paths the names are relative to are kept with them.
	 */
	public static PropertyMap readNodeProperties(InputParser in, String treePath, String basePath) throws java.io.IOException {
		PropertyMap props = new PropertyMap();
		props.put("id", in.readInt());
		int parent = in.readInt();
		// A negative parent id means the node has none, and the "parent" key is then left out.
		if (parent >= 0) {
			props.put("parent", parent);
		}
		props.put("name", in.readUTF());
		props.put("treePath", treePath);
		props.put("basePath", basePath);
		return props;
	}

	/**
	 * Reads the compact form of a model stream (records written by the scene exporter, each a marker text
	 * followed by a document record when it opens a node): a dataset per node, below the target (or a new
	 * top dataset), the nodes nested as they were opened and closed.
	 */
	public static Dataset readCompact(InputParser in, String treePath, String basePath, Dataset target, String rootName,
			String descriptor, Color color, Attachment header, boolean progMode, boolean bookmark, boolean skipCreator,
			boolean readUv, Matrix4 matrix, PlacementFlags placement, java.io.File file, AuxComponent messages,
			long[] timerInfo, PropertyMap typeCounts, java.util.concurrent.atomic.AtomicInteger attrCount,
			java.util.concurrent.atomic.AtomicInteger totalCount) throws java.io.IOException {
		Artifact model = header == null ? null : header.getModel();
		Dataset top = target != null ? target : new Dataset(rootName, header == null ? null : header.getLayer(), model);
		java.util.Deque<Dataset> open = new java.util.ArrayDeque<>();
		// A stack of the open datasets; each new node goes under the one on top.
		open.push(top);
		while (in.available() > 0) {
			// The marker text is read and not used.
			in.readUTF();
			// The mark lets a failed document read be undone, so the bytes after the marker are
			// read again as the next record.
			in.mark(Integer.MAX_VALUE);
			Document3 doc;
			try {
				doc = Document3.read(in, App.getInstance());
			} catch (java.io.IOException | RuntimeException e) {
				// A marker with no document after it closes a node: the stream is reset and the
				// innermost open dataset is popped.
				in.reset();
				doc = null;
			}
			if (doc == null) {
				// The top dataset is never popped, so a close marker with nothing open is ignored.
				if (open.size() > 1) {
					open.pop();
				}
				continue;
			}
			// The new dataset is added under the innermost open dataset and then becomes the
			// innermost itself.
			Dataset d = new Dataset(doc.getName(), open.peek(), model);
			if (doc.getColor() != null) {
				// The document's own colour wins; the given colour is used only when the document
				// has none.
				d.setColor(doc.getColor());
			} else if (color != null) {
				d.setColor(color);
			}
			if (doc.getCreated() != null) {
				d.setCreatedDate(doc.getCreated());
			}
			totalCount.incrementAndGet();
			open.push(d);
		}
		return top;
	}

	// tells the model's listeners of a change of the dataset; globally also has the open views redrawn
	public void fireChange(Change change, boolean undoable, Scope scope) {
		ChangeDispatcher.of(model).fire(change, this, undoable, this);
		// The views are redrawn only when a registry exists.
		if (scope == Scope.globally && DialogRegistry.getInstance() != null) {
			DialogRegistry.getInstance().update(this);
		}
	}

	// whether the dataset is taken into the views, and where it is drawn
	private boolean enabled = true;
	/**
	 * By default the dataset is drawn everywhere.
	 */
	private final java.util.Set<DrawFlag> drawFlags = java.util.EnumSet.allOf(DrawFlag.class);

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// whether the dataset is drawn in the 3D view, and in the map
	public boolean isAutoloadIn3D() {
		return drawFlags.contains(DrawFlag.DRAWN_IN_3D);
	}

	public boolean isAutoloadInMap() {
		return drawFlags.contains(DrawFlag.DRAWN_IN_MAP);
	}

	// sets where the dataset is drawn; notify: the views are drawn anew
	public void setDrawFlag(DrawFlag flag, boolean on, boolean notify) {
		if (on) {
			drawFlags.add(flag);
		} else {
			drawFlags.remove(flag);
		}
		if (notify) {
			ViewSettings.refresh();
		}
	}

	// whether the dataset is drawn in a view: a map view (a site) draws it by its map flag, the others by the 3D flag
	public boolean isDrawn(Object view) {
		return view instanceof Site ? isAutoloadInMap() : isAutoloadIn3D();
	}

	// the box that holds the items of the dataset and of its children, placed by their transforms (empty: none)
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		for (Attribute item : getParts()) {
			BoundingBox b = item.getBounds();
			if (BoundingBox.isValid(b)) {
				geometry.Category t = item.getTransform();
				geometry.ClipRegion lo = b.getMin();
				geometry.ClipRegion hi = b.getMax();
				// The bits of i choose min or max in x (bit 0), y (bit 1) and z (bit 2); for
				// example i = 5 gives (hi.x, lo.y, hi.z). All eight corners are transformed, so a
				// rotated box stays covered.
				for (int i = 0; i < 8; i++) {
					org.jogamp.vecmath.Point3d c = new org.jogamp.vecmath.Point3d((i & 1) == 0 ? lo.x : hi.x,
							(i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
					if (t != null) {
						new org.jogamp.vecmath.Matrix4d(t).transform(c);
					}
					box.include(c);
				}
			}
		}
		for (Dataset child : getChildren()) {
			// Children add their own boxes recursively, each with its items' transforms.
			box.include(child.getBounds());
		}
		return box;
	}

	// the placement of the dataset's coordinates in the view (the matrix of the dataset)
	public geometry.Matrix4 getViewTransform() {
		geometry.Category m = getMatrix();
		geometry.Matrix4 t = new geometry.Matrix4();
		if (m != null) {
			t.set(m);
		} else {
			t.setIdentity();
		}
		return t;
	}
}
