package unnamed;

// what is known of the model a dataset was shared or read as
public class ModelInfo {

	// the name of the model and the file it was shared from or read from
	public String name;
	public String source;
	// the kind of the record, its version and the format of the file
	public String kind;
	public String version;
	public String format;
	// the model as stored: its stream, and the content the share gave back
	public byte[] data;
	/**
	 * The arrays are held as given; nothing here copies them.
	 */
	public byte[] content;
	// what the share gave back besides: its main and its second value
	public String primaryValue;
	public String secondaryValue;
	// the dataset and its parent, by their ids
	public int datasetId;
	/**
	 * Ids default to 0 until set.
	 */
	public int parentId;
	// how the model was read: binary, optimised, its unit and scale, the number of items
	public boolean binary;
	public boolean optimized;
	public String units;
	/**
	 * The scale starts at 1, so a model whose scale is never set keeps its values.
	 */
	public double scale = 1.0;
	public int count;
	// whether the model was loaded completely, is changed since, is locked
	public boolean loaded;
	public boolean dirty;
	public boolean locked;

	private Dataset dataset;

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}
}
