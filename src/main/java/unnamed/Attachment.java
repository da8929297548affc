package unnamed;

// a part of a model that items are attached to (e.g. a segment of a scan); it has its coordinates and its model
public class Attachment {

	private final Artifact model;
	private final Context context;

	public Attachment(Artifact model, Context context) {
		this.model = model;
		this.context = context;
	}

	public Artifact getModel() {
		return model;
	}

	public Context getContext() {
		return context;
	}
}
