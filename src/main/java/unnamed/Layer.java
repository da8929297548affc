package unnamed;

import annotations.KeyAnnotation;
import annotations.NotNull;
import geometry.ClipRegion;
import geometry.Matrix4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Layer implements Item {

	private PropertyMap2 properties;
	private String name;
	private String label;
	private String parentName;
	private String filePath;
	private NodeGroup group;
	private Layer parent;
	private List<Layer> children;
	private boolean loadAttempted;
	private Dataset dataset;
	private boolean enabled;
	private LengthUnit unit;
	private long resolution;
	private boolean available;
	private boolean editable;
	private static final String[] strings;

	static {
		String[] decoded = new String[5];
		int count = 0;
		setStringTable(new String[2]);
		// Decodes two packed blocks; each chunk after the first is preceded by its length.
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 15;
		int key = 127;
		boolean lastBlock = false;
		int position = -1;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 86;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 9;
			key = 48;
			lastBlock = true;
			position = -1;
		}
		strings = decoded;
	}

	// Method 'getProperties'. Returns the property map of this layer.
	public PropertyMap2 getProperties() {
		return this.properties;
	}

	// Method 'getProperty'. Looks up a property value by key.
	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	// Method 'getPropertyString'. Looks up a property as text by key.
	public String getPropertyString(String key) {
		return this.properties.getString(key);
	}

	// Method 'setProperty'. Stores a property value under the given key.
	public void setProperty(String key, Object value) {
		this.properties.set(key, value);
	}

	// Method 'isEnabled'. Returns whether this entity is active.
	public boolean isEnabled() {
		return this.enabled;
	}

	// Method 'setEnabled'. Sets the enabled state of this entity.
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	// Method 'setUnit'. Sets the unit of measurement for this entity.
	public void setUnit(LengthUnit value) {
		this.unit = value;
	}

	// Method 'getUnit'. Returns the unit of measurement for this entity.
	public LengthUnit getUnit() {
		return this.unit;
	}

	// Method 'getUnitFactor'. Returns the scale factor of the entity's unit.
	public double getUnitFactor() {
		return this.unit.getFactor();
	}

	// Method 'getResolution'. Returns the resolution.
	public long getResolution() {
		return this.resolution;
	}

	// Method 'setResolution'. Sets the resolution.
	public void setResolution(long value) {
		this.resolution = value;
	}

	// Method 'isAvailable'. Whether this layer is currently available.
	// Distinct from isEnabled.
	public boolean isAvailable() {
		return this.available;
	}

	// Method 'isEditable'. Returns whether this layer is editable.
	public boolean isEditable() {
		return this.editable;
	}

	// Method 'getGroup'. Returns the group this layer belongs to.
	public NodeGroup getGroup() {
		return this.group;
	}

	// Method 'getFullLabel'.
	// Recursively builds a breadcrumb-style label from ancestor labels.
	public String getFullLabel(boolean in) {
		String suffix = (in) ? ((this.label != null) ? this.label : "") : "";
		if (this.parent == null) {
			return suffix;
		}
		return this.parent.getFullLabel(true)
				+ ((in) ? ("" + suffix) : "");
	}

	// Delegates to the Resolver.
	public Object resolveProperty(String name) {
		return Resolver.resolve(name, this);
	}

	// Method 'getKind'. Returns the fixed item type identifier.
	@KeyAnnotation
	public String getKind() {
		return strings[3];
	}

	// Method 'getName'. Returns the internal name.
	public String getName() {
		return this.name;
	}

	// Method 'getLabel'. Returns the display label of this layer.
	@KeyAnnotation
	public String getLabel() {
		return this.label;
	}

	// Method 'getParentName'. Returns the name of the parent layer.
	public String getParentName() {
		return this.parentName;
	}

	// Method 'getFilePath'. Returns the file path of this layer's source dataset.
	public String getFilePath() {
		return this.filePath;
	}

	// Method 'setName'. Sets the internal name.
	public void setName(String value) {
		this.name = value;
	}

	// Method 'setParentName'. Sets the parent name field.
	public void setParentName(String value) {
		this.parentName = value;
	}

	// Method 'setParent'. Sets the parent layer reference.
	// The parent's name is only kept while a string table is set.
	public void setParent(Layer parent) {
		String[] table = getStringTable();
		this.parent = parent;
		if (this.parent != null) {
			this.parentName = this.parent.name;
			if (table != null) {
				return;
			}
		}
		this.parentName = "";
	}

	// Method 'isLeaf'. Returns true if this layer has no children.
	public boolean isLeaf() {
		return this.children == null || this.children.size() <= 0;
	}

	// Method 'configure'. Applies label and file path, then visits the group's nodes.
	public void configure(String label, String filePath, boolean includeChildren) {
		String[] table = getStringTable();
		this.label = label;
		this.filePath = filePath;
		Visitor visitor = new Visitor(this, null);
		Node2[] nodes = group.getNodes();
		int index = 0;
		// Without a string table the first node is visited before the bounds check.
		if (table == null) {
			nodes[index].accept(visitor);
			index++;
		}
		for (; index < nodes.length; index++) {
			nodes[index].accept(visitor);
		}
		// Resets the string table while the counter is zero.
		if (Counter.getCount() == 0) {
			setStringTable(new String[3]);
		}
	}

	// Constructor.
	// Creates a Layer attached to the given Group2.
	// Initializes default state.
	public Layer(NodeGroup group) {
		String[] table = getStringTable();
		this.properties = new PropertyMap2();
		this.enabled = true;
		this.unit = LengthUnit.METRE;
		this.resolution = 1;
		this.available = false;
		this.editable = true;
		this.children = null;
		this.parent = null;
		this.group = group;
		// Counts layers created while no string table is set.
		if (table == null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}

	// Method 'clearChildren'. Removes all child nodes.
	public void clearChildren() {
		this.children = null;
	}

	// Method 'addChild'. Appends a child layer and sets its parent reference.
	public void addChild(Layer child) {
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		this.children.add(child);
		child.setParent(this);
	}

	// Method 'hasName'. Returns true if the layer's name matches the argument.
	public boolean hasName(String name) {
		if (this.name == null) {
			return false;
		}
		if (name == null) {
			if (this.name.equals("")) {
				return true;
			}
		} else if (this.name.equals(name)) {
			return true;
		}
		return false;
	}

	// Method 'toBundle'. Serializes this layer and its children to a Bundle.
	// finish: if true, the bundle is finished before it is returned.
	@Override
	public Bundle toBundle(boolean finish) {
		Bundle bundle = new Bundle();
		Wrapper wrapper = new Wrapper(this);
		bundle.add(wrapper);
		if (this.children != null) {
			for (Layer child : children) {
				try {
					bundle.add(child.toBundle(false));
				} catch (Exception e) {
					Log.log.error(strings[4]);
					Log.log.error(Log.stackTrace(e));
				}
			}
		}
		if (finish) {
			bundle.finish();
		}
		return bundle;
	}

	// Method 'fileExists'. Returns true if the backing file path is set
	// and the file exists on disk.
	@Override
	public boolean fileExists() {
		String path = this.getFilePath();
		return path != null && new File(path).exists();
	}

	// Method 'isSameKind'. Returns true if other is also a Layer.
	@Override
	public boolean isSameKind(Item other) {
		return other instanceof Layer;
	}

	// Method 'isDatasetItem'. Returns true if other is an Attachment.
	@Override
	public boolean isDatasetItem(Item other) {
		return other instanceof Attachment;
	}

	// Method 'hasDataset'. Returns true if a dataset is available.
	public boolean hasDataset() {
		return this.getDataset() != null;
	}

	// Method 'getDataset'. Returns the held dataset, loading it on first use.
	public Dataset getDataset() {
		if (this.dataset != null) {
			return this.dataset;
		}
		// Guard against repeated load attempts after a failure.
		if (this.loadAttempted) {
			return null;
		}
		return this.loadDataset();
	}

	// Method 'loadDataset'.
	// Attempts to import the dataset from the backing file path.
	// Returns null if the file path is absent, missing, no context is
	// available, or the load fails.
	private Dataset loadDataset() {
		String[] table = getStringTable();
		this.loadAttempted = true;
		if (this.filePath == null) {
			return null;
		}
		File file = new File(this.filePath);
		if (!file.exists()) {
			return null;
		}
		JavaContext context = Application.getJavaContext();
		if (context == null) {
			return null;
		}
		Dataset datum = BaseContext.create("");
		Attachment attachment = new Attachment(null);
		attachment.setDataset(datum);
		ExportOptions options = new ExportOptions(DialogRegistry.getInstance(), file);
		options.setAllowErrors(false);
		options.setOverwrite(false);
		options.configure(false, false, false);
		options.setTrimSpaces(false);
		options.setSkipEmpty(false);
		options.setAsync(false);
		options.setPreview(false);
		options.setRecursive(false);
		options.setIgnoreMissing(false);
		options.setAttachment(attachment);
		options.setLenient(false);
		options.setVerify(false);
		MessageState state = (MessageState) options.process();
		Log.log.info(new StringBuilder(strings[0])
				.append(this.label)
				.append(strings[2])
				.toString());
		if (state instanceof FormatType) {
			boolean checkName;
			switch ((FormatType) state) {
			case MSZ:
				checkName = true;
				break;
			case OBJ:
			case RVM:
				checkName = table == null;
				break;
			default:
				checkName = false;
				break;
			}
			if (checkName) {
				String name = options.getFile().getName();
				boolean mismatchFlag = !name.toLowerCase().equals(name);
				options.setUseDisplayName(mismatchFlag);
			}
		}
		this.dataset = null;
		try {
			this.dataset = options.load();
		} catch (ImportException e) {
			Log.log.error(strings[1]);
			Log.log.error(Log.stackTrace(e));
		}
		if (this.dataset == null) {
			return null;
		}
		this.dataset.setAttachment((Attachment) null);
		return this.dataset;
	}

	// Method 'createDataset'.
	// Creates a dataset from this layer's dataset and settings using the given device.
	public Dataset createDataset(@NotNull AudioDevice device) {
		return device.open(this.getDataset(), !this.enabled,
				this.getUnitFactor(), this.resolution, this.available, this.editable);
	}

	// Method 'getExtent'.
	// Returns the bounding box of the dataset.
	// When enabled, the bounds are returned directly;
	// when disabled, both corners are transformed first.
	public BoundingBox getExtent() {
		Dataset dataset = this.getDataset();
		if (dataset == null) {
			return null;
		}
		BoundingBox bounds = dataset.getBounds();
		if (!BoundingBox.isValid(bounds)) {
			return null;
		}
		if (this.enabled) {
			return bounds;
		}
		Matrix4 m = Angles.multiply(new Matrix4[] { Crs.TRANSFORM });
		ClipRegion min = bounds.getMin();
		ClipRegion max = bounds.getMax();
		m.transform(min);
		m.transform(max);
		BoundingBox newBounds = new BoundingBox();
		newBounds.include(min);
		newBounds.include(max);
		return newBounds;
	}

	private static String[] stringTable;

	public static void setStringTable(String[] strings) {
		stringTable = strings;
	}

	public static String[] getStringTable() {
		return stringTable;
	}
}
