package unnamed;

import java.io.File;

/**
 * The base of the mergers of models: the options of the import, the messages it gives, the handler of
 * the items it loads, and the result of the merge (its root and file) once it is finished.
 */
public abstract class AbstractMerger {

	protected final ExportOptions options;
	protected Handler handler;
	// how the merge goes: 0 the whole model
	protected int mode;
	protected int level;
	// the root is shown as the model's root
	protected boolean forceRoot;
	protected Session resultRoot;
	protected File resultFile;
	private boolean finished;

	protected AbstractMerger(ExportOptions options) {
		this.options = options;
	}

	public ExportOptions getOptions() {
		return options;
	}

	// the file the options name
	public File getInputFile() {
		return options.getFile();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getMode() {
		return mode;
	}

	public int getLevel() {
		return level;
	}

	public Session getResultRoot() {
		return resultRoot;
	}

	public File getResultFile() {
		return resultFile;
	}

	public boolean isFinished() {
		return finished;
	}

	// the merge is over: its result is kept
	protected void finish() {
		// finished is never set back to false, so a merger reports finished from here on.
		finished = true;
	}

	// gives a message of a category to the import's messages
	protected void report(int category, String text) {
		// Messages go to the options' meta, so options must not be null here.
		options.getMeta().report(category, text);
	}

	// gives a message under a named topic
	protected void report(String topic, String text) {
		// A null topic sends the text alone, under INFO.
		options.getMeta().report(AuxComponent.INFO, topic == null ? text : topic + ": " + text);
	}

	// makes the options complete: the file must be given, the settings are made when missing
	protected void preventNull(ExportOptions options) {
		// Only the file is checked; a missing file throws IllegalArgumentException.
		if (options.getFile() == null) {
			throw new IllegalArgumentException("no file to merge");
		}
	}

	/**
	 * The datasets of a merged tree: one dataset per node, named like it, below the dataset of the part
	 * (or at the top when the part has none); the top dataset is named after the source.
	 */
	protected Dataset createDataset(String source, Session root, Attachment attachment, PropertyMap settings,
			boolean applied, boolean exported, int mode, int attempts, boolean disabled, int flags) {
		// Without an attachment, the top dataset has no parent and no model.
		Dataset parent = attachment == null ? null : attachment.getLayer();
		Artifact model = attachment == null ? null : attachment.getModel();
		// The top dataset is named after the source, or after the root when the source is null.
		Dataset top = new Dataset(source != null ? source : root.getName(), parent, model);
		// Only the top dataset takes the disabled flag; the node datasets below it do not.
		top.setLocked(disabled);
		// The root itself gets no dataset of its own; its children hang directly below the top.
		for (Session child : root.getChildren()) {
			addNode(top, child, model);
		}
		return top;
	}

	/**
	 * The recursion is as deep as the tree.
	 */
	private static void addNode(Dataset parent, Session node, Artifact model) {
		Dataset d = new Dataset(node.getName(), parent, model);
		for (Session child : node.getChildren()) {
			addNode(d, child, model);
		}
	}

	// makes the dataset of the merge
	public abstract Dataset createResult();
}
