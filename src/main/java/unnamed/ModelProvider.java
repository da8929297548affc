package unnamed;

import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BiConsumer;

import geometry.Matrix4;

/**
 * The base of the loaders of models: the settings a load is given, the results it gives back, the
 * paths the names of the model are relative to, the sink of its messages and the matrix its items are
 * placed with. A loader reads a model stream (load) or a text (readFrom) and tells its progress.
 */
public abstract class ModelProvider {

	// logs the progress of a load: bytes read of the total
	public static final BiConsumer<Long, Long> defaultListener = (read, total) -> Log.log
			.debug(read + " / " + total);

	protected PropertyMap settings = new PropertyMap();
	protected PropertyMap<Object, Object> results = new PropertyMap<>();
	protected String treePath;
	protected String basePath;
	protected AuxComponent auxComponent;
	protected Matrix4 matrix;
	protected LoadInfo loadInfo;
	private BiConsumer<Long, Long> progress = defaultListener;

	protected ModelProvider() {
	}

	protected ModelProvider(AuxComponent auxComponent) {
		this.auxComponent = auxComponent;
	}

	// the settings of the next load
	public void setProperties(PropertyMap settings) {
		// A null map becomes an empty one, so loaders can read settings without checking for null.
		this.settings = settings == null ? new PropertyMap() : settings;
	}

	// what the last load gave back
	public PropertyMap<Object, Object> getOutput() {
		return results;
	}

	public LoadInfo getLoadInfo() {
		return loadInfo;
	}

	// the matrix the items are placed with (null: as they are)
	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}

	public void setProgressListener(BiConsumer<Long, Long> progress) {
		// A null listener restores the default, so reportProgress never calls through null.
		this.progress = progress == null ? defaultListener : progress;
	}

	// tells the listener how far the load has come
	protected void reportProgress(Long read, Long total) {
		progress.accept(read, total);
	}

	// the session the model is read into
	public Session getSession() {
		// This is the same as getRootNode, so it stays null here unless a loader overrides
		// getRootNode.
		return getRootNode();
	}

	// the root node of the tree read (null before a load)
	public Session getRootNode() {
		return null;
	}

	// reads a model stream; the result is the root dataset
	public Dataset load(InputParser in) throws Exception {
		throw new NotSupportedException(getClass().getSimpleName() + " reads no model stream");
	}

	// reads a model from a text
	public void readFrom(InputStreamReader in) throws Exception {
		throw new NotSupportedException(getClass().getSimpleName() + " reads no text");
	}

	/**
	 * Records on a converted dataset how it was made: a model info with the format, the stored content,
	 * the unit and scale and the count of items read; the dataset takes the flags it is shown with.
	 */
	public static void applyExport(Dataset dataset, File source, FormatType format, boolean visible, boolean binary,
			boolean expand, boolean optimized, boolean bookmark, Attachment attachment, Context context, String units,
			double scale, byte[] content, boolean complete, int count, Session root, PropertyMap extra) {
		ModelInfo info = new ModelInfo();
		info.name = dataset.getName();
		info.format = format == null ? null : format.name();
		info.data = content;
		info.binary = binary;
		info.optimized = optimized;
		info.units = units;
		info.scale = scale;
		info.count = count;
		info.loaded = complete;
		info.setDataset(dataset);
		dataset.setModelInfo(info);
		record(dataset, source, format, visible, expand, bookmark, attachment, root, extra);
	}

	/**
	 * Records on a loaded dataset how it was loaded: the source file and format, its flags, the part it
	 * was loaded into, the version of the file and the number of items, in a model info.
	 */
	public static void load(Dataset dataset, File source, FormatType format, boolean visible, boolean expand,
			boolean complete, boolean outputMode, boolean index, Attachment attachment, Context context, String version,
			boolean disabled, byte[] content, boolean recordInfo, Session root, PropertyMap extra, int count) {
		// With no dataset there is nothing to record, and the call returns without effect.
		if (dataset == null) {
			return;
		}
		// When recordInfo is false, any model info the dataset already has is kept; the source and
		// flags below are still recorded.
		if (recordInfo) {
			ModelInfo info = new ModelInfo();
			info.name = dataset.getName();
			info.format = format == null ? null : format.name();
			info.version = version;
			info.data = content;
			info.count = count;
			info.loaded = complete;
			info.locked = disabled;
			info.setDataset(dataset);
			dataset.setModelInfo(info);
		}
		// A load always clears the bookmark flag, because bookmark is passed as false.
		record(dataset, source, format, visible, expand, false, attachment, root, extra);
	}

	private static void record(Dataset dataset, File source, FormatType format, boolean visible, boolean expand,
			boolean bookmark, Attachment attachment, Session root, PropertyMap extra) {
		// A null source keeps the source the dataset already has.
		if (source != null) {
			dataset.setSource(source.getPath());
		}
		dataset.setVisible(visible);
		dataset.setExpanded(expand);
		dataset.setBookmarked(bookmark);
		// An attachment is set only on a dataset that has none, so an existing one is never
		// replaced.
		if (attachment != null && dataset.getAttachment() == null) {
			dataset.setAttachment(attachment);
		}
		if (extra != null) {
			// Entries of extra overwrite dataset properties with the same keys.
			dataset.getProperties().putAll(extra);
		}
	}
}
