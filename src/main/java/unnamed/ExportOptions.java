package unnamed;

import java.io.File;

import geometry.Matrix4;

/**
 * The options of one file's import (or conversion): the file, where its model goes, how it is read and
 * placed, and what its import told (counts and messages).
 */
public class ExportOptions {

	private final DialogRegistry owner;
	private File file;
	private Attachment attachment;
	private boolean selectedOnly;
	private boolean overwrite;
	private boolean primary;
	private boolean secondary;
	private boolean tertiary;
	private boolean sortable;
	private boolean writable;
	private boolean readable;
	private boolean backup;
	private boolean flatten;
	private boolean compact;
	private boolean recursive;
	private boolean autoSkip;
	private boolean renamed;
	private Boolean force;
	/**
	 * Only binary and optimized start on. Every other flag starts off, and force starts null.
	 */
	private boolean binary = true;
	private boolean optimized = true;
	private boolean outputMode;
	private boolean index;
	/**
	 * Metres unless set otherwise. The unit is kept as the name of the enum constant.
	 */
	private String units = LengthUnit.METRE.name();
	/**
	 * A factor of 1 leaves sizes as they were read.
	 */
	private double scale = 1.0;
	private String version;
	private int flags;
	private int count;
	/**
	 * Both counts start at zero. errorCount grows only through addError, and itemCount through
	 * importFile or setItemCount.
	 */
	private int itemCount;
	private int errorCount;
	private int mode;
	private int level;
	private CancelToken progressBar;
	private Matrix4 transform;
	/**
	 * These maps have no setters, so they are never null and are filled rather than replaced.
	 */
	private PropertyMap settings = new PropertyMap();
	private PropertyMap config = new PropertyMap();
	private final ImportMeta meta;

	public ExportOptions(DialogRegistry owner, File file) {
		this.owner = owner;
		this.file = file;
		// The meta is named once, here. A later setFile doesn't rename it, while getSource follows
		// the current file.
		this.meta = new ImportMeta(file == null ? null : baseName(file));
	}

	private static String baseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only the last extension is dropped: "model.v2.rvm" gives "model.v2". A name starting
		// with its only dot, such as ".hidden", stays whole because the dot must come after
		// position 0. A name with no dot stays whole too.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public DialogRegistry getOwner() {
		return owner;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	// the name of the source: the file's base name
	public String getSource() {
		return file == null ? null : baseName(file);
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public void setSelectedOnly(boolean selectedOnly) {
		this.selectedOnly = selectedOnly;
	}

	public boolean isSelectedOnly() {
		return selectedOnly;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	// the three read flags: apply the model's settings, export its items, keep it disabled
	public void configure(boolean primary, boolean secondary, boolean tertiary) {
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isSecondary() {
		return secondary;
	}

	public boolean isTertiary() {
		return tertiary;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public boolean isReadable() {
		return readable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public boolean isBackup() {
		return backup;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	public boolean isFlatten() {
		return flatten;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isRecursive() {
		return recursive;
	}

	// skip the items that exist already
	public void setAutoSkip(boolean autoSkip) {
		this.autoSkip = autoSkip;
	}

	public boolean isAutoSkip() {
		return autoSkip;
	}

	// whether the file's name differs from the document it stands for
	public void setRenamed(boolean renamed) {
		this.renamed = renamed;
	}

	public boolean isRenamed() {
		return renamed;
	}

	// import even what exists already (null: as the settings say)
	public void setForce(Boolean force) {
		this.force = force;
	}

	public Boolean getForce() {
		return force;
	}

	public void setProgressBar(CancelToken progressBar) {
		this.progressBar = progressBar;
	}

	public CancelToken getProgressBar() {
		return progressBar;
	}

	// the placement of the imported items (null: as they are)
	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public boolean isBinary() {
		return binary;
	}

	public void setBinary(boolean binary) {
		this.binary = binary;
	}

	public boolean isOptimized() {
		return optimized;
	}

	public void setOptimized(boolean optimized) {
		this.optimized = optimized;
	}

	// whether the loaded model is written out again
	public boolean getOutputMode() {
		return outputMode;
	}

	public void setOutputMode(boolean outputMode) {
		this.outputMode = outputMode;
	}

	// whether the loaded items are indexed for search
	public boolean getIndex() {
		return index;
	}

	public void setIndex(boolean index) {
		this.index = index;
	}

	// the name of the length unit of the file
	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	// the number of items the file holds, as far as known
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public PropertyMap getConfig() {
		return config;
	}

	// the mode and level a merge ran with
	public void apply(int mode, int level) {
		this.mode = mode;
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public int getLevel() {
		return level;
	}

	public ImportMeta getMeta() {
		return meta;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void addError(String message) {
		// The error is counted first, then reported to the meta as a warning.
		errorCount++;
		meta.report(AuxComponent.WARNING, message);
	}

	/**
	 * Looks at the file before it is imported: its format, or null when the program does not read it
	 * (the import of such a file fails, which counts as its error).
	 */
	public Object process() {
		return FormatType.of(file);
	}

	/**
	 * Imports the file into its part of the model: an RVM model is loaded and merged, a project XML file
	 * is read into scopes and items. Gives the dataset made, or null (counted as an error).
	 */
	public Dataset importFile() {
		// The format is worked out again from the file on each call.
		FormatType type = FormatType.of(file);
		Dataset dataset = null;
		// An RVM file goes to the merger with these options. An XML file is imported only when
		// there is an attachment. Any other format imports nothing.
		if (type == FormatType.RVM) {
			dataset = TreeMerger.process(this);
		} else if (type == FormatType.XML && attachment != null) {
			boolean done = new ProjectXmlImporter(owner, meta).importInto(file.getPath(), attachment, null);
			// On success the dataset is the attachment's existing layer, not a new one.
			dataset = done ? attachment.getLayer() : null;
		}
		// Every failure, including a format the program doesn't read, counts as one error named by
		// the file path.
		if (dataset == null) {
			addError(String.valueOf(file));
		} else {
			// Attributes add to the count, so several imports through one options object add up.
			itemCount += Dataset.collectAttributes(dataset).size();
		}
		return dataset;
	}

	/**
	 * Imports the file (see importFile); fails when no dataset was made.
	 */
	public Dataset load() throws ImportException {
		Dataset dataset = importFile();
		if (dataset == null) {
			// importFile has already counted the error. The exception only carries the path.
			throw new ImportException(String.valueOf(file));
		}
		return dataset;
	}

	// how the import reads the file: errors allowed, in the background, missing parts ignored, lenient parsing, a
	// preview only, empty entries skipped, spaces trimmed, the result verified, the display names used for names
	private boolean allowErrors;
	private boolean async;
	private boolean ignoreMissing;
	private boolean lenient;
	private boolean preview;
	private boolean skipEmpty;
	private boolean trimSpaces;
	private boolean verify;
	private boolean useDisplayName;

	public void setAllowErrors(boolean allowErrors) {
		this.allowErrors = allowErrors;
	}

	public boolean isAllowErrors() {
		return allowErrors;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public boolean isAsync() {
		return async;
	}

	public void setIgnoreMissing(boolean ignoreMissing) {
		this.ignoreMissing = ignoreMissing;
	}

	public boolean isIgnoreMissing() {
		return ignoreMissing;
	}

	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	public boolean isLenient() {
		return lenient;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}

	public boolean isSkipEmpty() {
		return skipEmpty;
	}

	public void setTrimSpaces(boolean trimSpaces) {
		this.trimSpaces = trimSpaces;
	}

	public boolean isTrimSpaces() {
		return trimSpaces;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setUseDisplayName(boolean useDisplayName) {
		this.useDisplayName = useDisplayName;
	}

	public boolean isUseDisplayName() {
		return useDisplayName;
	}
}
