package unnamed;

// a part of a model that items are attached to (e.g. a segment of a scan); it has its coordinates and its model
public class Attachment {

	private final Artifact model;
	private final Context context;

	public Attachment(Artifact model, Context context) {
		this(model, context, null);
	}

	// a part whose items go in the dataset given (its layer)
	public Attachment(Artifact model, Context context, Dataset layer) {
		this.model = model;
		this.context = context;
		this.layer = layer;
	}

	private final Dataset layer;

	// the dataset the part's items are put in, or null
	public Dataset getLayer() {
		return layer;
	}

	public Artifact getModel() {
		return model;
	}

	public Context getContext() {
		return context;
	}

	// tells the listeners of the model what changed in it
	public ChangeDispatcher getDispatcher() {
		return ChangeDispatcher.of(model);
	}
}
