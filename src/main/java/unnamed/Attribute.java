package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import org.jogamp.java3d.Material;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Tuple3f;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Matrix4;
import geometry.Point2;

// an item of a model: its name, note, look, extras and properties, and the changes told to its listeners
public abstract class Attribute implements Item {

	// the views draw the bounds of every item
	public static boolean showBounds = false;

	private String name;
	private String note;
	private List<String> tags = new ArrayList<>();
	private Date created;
	private String kind;
	private Object layer;
	private Material material;
	private Object style;
	private Color color = Color.LIGHT_GRAY;
	private Color fillColor;
	private Color lineColor = Color.DARK_GRAY;
	private float lineWidth = 1.0f;
	private boolean visible = true;
	protected boolean pickable = true;
	private boolean selected;
	private boolean modified;
	private int selectedHandle = -1;
	private Context context;
	private DialogRegistry registry;
	private Dataset dataset;
	private Attribute parentItem;
	private Attachment attachment;
	private final Map<String, Object> extras = new HashMap<>();
	private final Map<String, String> properties = new LinkedHashMap<>();
	private final List<BiConsumer<SettingsKey, Object>> listeners = new CopyOnWriteArrayList<>();
	// the id of the frame the saved position is given in
	protected int frameId = -1;
	// the step of the pointer action going on (0 none)
	protected int actionState;

	protected Attribute() {
	}

	protected Attribute(DialogRegistry registry, Context context) {
		this.registry = registry;
		this.context = context;
	}

	// the name given to the index-th item that has none
	public static String defaultName(int index) {
		return String.valueOf(index + 1);
	}

	public abstract int getTypeId();

	public abstract String getTypeName();

	public String getName() {
		return name != null ? name : getDefaultName();
	}

	public void setName(String name, boolean allowUndo) {
		String old = this.name;
		this.name = name;
		firePropertyChange(ShapeProperty.NAME, old, true, allowUndo, allowUndo);
	}

	// the name of an item of this type without a name of its own
	public String getDefaultName() {
		return getTypeName();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
		modified = true;
	}

	public List<String> getTags() {
		return new ArrayList<>(tags);
	}

	public void setTags(List<String> tags, boolean allowUndo) {
		this.tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
		modified = true;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind, boolean allowUndo) {
		this.kind = kind;
		modified = true;
	}

	// the layer the item is drawn on (a Layer of the registry)
	public Object getLayer() {
		return layer;
	}

	public void setLayer(Object layer) {
		this.layer = layer;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material, boolean allowUndo) {
		this.material = material;
		modified = true;
	}

	// the drawing style and colours in one go
	public void setStyle(Object style, Object texture, Color fill, Color line, float width, boolean allowUndo) {
		this.style = style;
		this.fillColor = fill;
		this.lineColor = line;
		this.lineWidth = width;
		modified = true;
	}

	public Object getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	// the colour the item is highlighted with in the view: the selection colour when selected, else none
	public Color getHighlightColor(View view) {
		return selected ? Appearances.selectedColor : null;
	}

	// the kind of look the views give the item
	public String getAppearanceKind() {
		return getTypeName();
	}

	// drawn see-through: its fill colour is not opaque
	public boolean isTransparent() {
		return fillColor != null && fillColor.getAlpha() < 255;
	}

	public boolean isShaded() {
		return true;
	}

	public boolean isPickable() {
		return pickable;
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelectable() {
		return true;
	}

	// whether the item is selected (the view, direct and inherited selections are not told apart here)
	public boolean isSelected(View view, boolean direct, boolean inherited) {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedHandle() {
		return selectedHandle;
	}

	public void setSelectedHandle(int handle) {
		this.selectedHandle = handle;
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public void setExtra(String key, Object value, boolean allowUndo) {
		extras.put(key, value);
	}

	public Object removeExtra(String key, boolean allowUndo) {
		return extras.remove(key);
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value, boolean allowUndo) {
		properties.put(key, value);
		modified = true;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DialogRegistry getRegistry() {
		return registry;
	}

	// the document open in the running program
	public Document getDocument() {
		AppContext app = AppContext.get();
		return app == null ? null : app.getDocument();
	}

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	public Attribute getParentItem() {
		return parentItem;
	}

	// attaches the item to a parent item
	public void attachTo(Attribute parent, boolean keepPosition, boolean allowUndo) {
		this.parentItem = parent;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// listens to property changes: the key and the old value
	public void addPropertyListener(BiConsumer<SettingsKey, Object> listener) {
		listeners.add(listener);
	}

	// tells the listeners that a property changed
	public void notifyPropertyChanged(SettingsKey key, Object oldValue) {
		for (BiConsumer<SettingsKey, Object> l : listeners) {
			l.accept(key, oldValue);
		}
	}

	// a property changed: the item is marked modified (when asked) and the listeners are told
	public void firePropertyChange(SettingsKey key, Object oldValue, boolean markModified, boolean record, boolean allowUndo) {
		if (markModified) {
			modified = true;
		}
		notifyPropertyChanged(key, oldValue);
	}

	public Stream<SettingsKey> getPropertyKeys() {
		return Stream.of(ShapeProperty.NAME);
	}

	public Map<SettingsKey, String> getPropertyLabels() {
		return new LinkedHashMap<>();
	}

	public Map<SettingsKey, String> getPropertyTooltips() {
		return new LinkedHashMap<>();
	}

	// the tooltip of each key is its label
	protected void addEntries(Map<SettingsKey, String> tooltips, SettingsKey[] keys) {
		Map<SettingsKey, String> labels = getPropertyLabels();
		for (SettingsKey key : keys) {
			tooltips.put(key, labels.get(key));
		}
	}

	protected void addEntry(SettingsKey key, Map<SettingsKey, String> tooltips) {
		tooltips.put(key, getPropertyLabels().get(key));
	}

	public AccessMode getAccessMode(SettingsKey key, Object value) {
		return key == ShapeProperty.NAME ? AccessMode.READ_WRITE : AccessMode.READ_ONLY;
	}

	public Object getAttribute(SettingsKey key) {
		return key == ShapeProperty.NAME ? getName() : null;
	}

	public boolean setAttribute(SettingsKey key, Object value, boolean allowUndo) {
		if (key == ShapeProperty.NAME) {
			setName(value == null ? null : value.toString(), allowUndo);
			return true;
		}
		return false;
	}

	// the item's drawing is out of date
	public void invalidate() {
	}

	public void refresh() {
		invalidate();
	}

	public void update() {
		refresh();
	}

	// the item is complete: it is marked created now when it has no date yet
	public void finishCreation() {
		if (created == null) {
			created = new Date();
		}
		modified = true;
	}

	// the item is made a real item of the model
	public void createItem() {
		finishCreation();
	}

	public boolean isSaveable() {
		return true;
	}

	// messages about what the item lacks (none)
	public Object collectMessages() {
		return new ArrayList<String>();
	}

	// the lines that tell about the item
	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getName());
		return lines;
	}

	// reads the item from its saved lines
	public void parseLines(List<String> lines, ArtifactUtils utils) {
	}

	public void restoreState(Object state, ArtifactUtils utils) {
	}

	// the description lines of a report
	public List<String> getDescription(Matrix4 unit, boolean isGlobal, String localSymbol, String symbol) {
		List<String> lines = new ArrayList<>();
		lines.add(getName() + (symbol != null ? " " + symbol : ""));
		return lines;
	}

	// a point of the item in world coordinates as report text (in the units of the matrix), with a suffix
	protected String formatPoint(Tuple3f point, Matrix4 unit, String suffix) {
		if (point == null) {
			return "";
		}
		ClipRegion world = Artifact.toWorld(point, getContext());
		return ReportWriter.formatPoint(world, getContext(), unit, suffix);
	}

	// the key of the group the item is reported in: its type
	public String getGroupKey() {
		return getTypeName();
	}

	public boolean hasTextExport() {
		return true;
	}

	public boolean hasDataExport() {
		return true;
	}

	public List<String> getHeaders() {
		List<String> headers = new ArrayList<>();
		headers.add("name");
		return headers;
	}

	// one tab separated line: the name
	public void writeText(Writer writer) throws IOException {
		writer.write(getName() + System.lineSeparator());
	}

	public void writeData(Writer writer) throws IOException {
		writeText(writer);
	}

	// the item as a cache entry: its name and its info lines
	public void writeEntry(Cache cache, Matrix4 matrix) throws IOException {
		cache.put(getName(), String.join("\n", getInfoLines()));
	}

	// the item's box on the screen
	public void paintBounds(Constraint view, Graphics2D g) {
	}

	// the name next to the item
	public void paintLabels(Constraint view, Graphics2D g) {
	}

	// draws a line between two world points
	protected void drawLine(Constraint view, Graphics2D g, ClipRegion a, ClipRegion b) {
		Point2 p = view.toScreen(a);
		Point2 q = view.toScreen(b);
		g.setStroke(new BasicStroke(lineWidth));
		g.drawLine((int) p.x, (int) p.y, (int) q.x, (int) q.y);
	}

	// the placement of the item in the world
	public Category getDisplayTransform() {
		Category c = new Category();
		Context ctx = getContext();
		if (ctx != null && ctx.hasMatrix()) {
			c.set(ctx.getMatrix(false));
		}
		return c;
	}

	// a new point of the item
	protected static CustomScale point(double x, double y, double z) {
		return new CustomScale(x, y, z);
	}

	// adds the item to a dataset (a layer of the model); path names a dataset inside it to put it in (null: the dataset itself)
	public void addTo(Dataset dataset, String path) {
		Dataset target = dataset;
		if (path != null && dataset != null) {
			target = dataset.findOrCreateChild(path);
		}
		if (target != null) {
			target.add(this);
		}
	}

	// adds the item to a dataset, drawn with the line colour, style and width given
	public void addTo(Dataset dataset, String path, Color lineColor, Object lineStyle, float lineWidth, boolean visible) {
		setStyle(lineStyle, null, getFillColor(), lineColor, lineWidth, false);
		setVisible(visible);
		addTo(dataset, path);
	}

	// the item's id in the run
	private int id = DialogRegistry.nextId();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// ---- items read from imported models

	// the names of the item types by their ids
	private static final Map<Integer, String> typeNames = new java.util.concurrent.ConcurrentHashMap<>();

	// makes the type id known under its name
	protected static void registerTypeName(int typeId, String name) {
		typeNames.put(typeId, name);
	}

	// the name of a type id (the id as text when the type is not known)
	public static String typeName(int typeId) {
		return typeNames.getOrDefault(typeId, String.valueOf(typeId));
	}

	// the named text values of the item (given by an import)
	private final Map<String, Object> namedAttributes = new LinkedHashMap<>();

	// a named value of the item; returns whether it changed
	public boolean setAttribute(String key, Object value, boolean allowUndo) {
		Object old = namedAttributes.put(key, value);
		if (allowUndo) {
			modified = true;
		}
		return old == null ? value != null : !old.equals(value);
	}

	public Object getAttribute(String key) {
		return namedAttributes.get(key);
	}

	// an item that stands for nothing (it has no name)
	public boolean isEmpty() {
		return getName() == null || getName().isEmpty();
	}

	// the node of the model tree the item was read for (-1: none)
	public long getGroupId() {
		return -1;
	}

	// the number of the item's part in its model
	public long getPartId() {
		return 0;
	}

	// places the item by the matrix (an item without points of its own stays)
	public void transform(Matrix4 matrix) {
	}

	// what identifies the item across imports: its type and its name
	public String getKey() {
		return getTypeName() + ":" + getName();
	}

	private Date modificationDate;

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date date) {
		this.modificationDate = date;
	}

	// whether the attributes of items are shown (an option kept in the options file)
	public static boolean enabled = true;

	// the extent of the item in its own coordinates (null: not known); set by what builds the item
	private BoundingBox bounds;
	// the interaction option (its code) the item is worked with; -1: none
	private int optionIndex = -1;

	public BoundingBox getBounds() {
		return bounds == null ? null : BoundingBox.of(bounds);
	}

	public void setBounds(BoundingBox bounds) {
		this.bounds = bounds == null ? null : BoundingBox.of(bounds);
	}

	// the placement of the item in the world: its display transform
	public Category getTransform() {
		return getDisplayTransform();
	}

	public int getIndex() {
		return optionIndex;
	}

	public void setIndex(int index) {
		optionIndex = index;
	}

	// ---- what a database row of the item holds ----

	// the item's label, level, owner, comment, source, format, group and subgroup names, and the date it was last changed
	private String recordLabel;
	private int level;
	private String owner;
	private String comment;
	private String source;
	private String format;
	private String groupName;
	private String subgroupName;
	private String reference;
	private String category;
	// the item is archived, exported, imported, shared, validated, deleted
	private boolean archived;
	private boolean exported;
	private boolean imported;
	private boolean shared;
	private boolean validated;
	private boolean deleted;

	public String getLabel() {
		return recordLabel;
	}

	public int getLevel() {
		return level;
	}

	public String getOwner() {
		return owner;
	}

	public String getComment() {
		return comment;
	}

	public String getSource() {
		return source;
	}

	public String getFormat() {
		return format;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getSubgroupName() {
		return subgroupName;
	}

	public String getReference() {
		return reference;
	}

	public String getCategory() {
		return category;
	}

	// the date the item was last changed (null: never)
	public Date getModified() {
		return getModificationDate();
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isExported() {
		return exported;
	}

	public boolean isImported() {
		return imported;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isValidated() {
		return validated;
	}

	public boolean isDeleted() {
		return deleted;
	}

	// the item may not be changed (the base item never is locked)
	public boolean isLocked() {
		return false;
	}

	// the notes of the item: its note
	public String getNotes() {
		return getNote();
	}

	// the project of the item: the project of its context
	public Project getProject() {
		return getContext() == null ? null : getContext().getProject();
	}
}
