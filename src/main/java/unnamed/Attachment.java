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

	/**
	 * The part of a node of a loaded model tree: its dataset (the one given, else a new one named like
	 * the node below the parent part's dataset), with the node's colour.
	 */
	public static Attachment create(Dataset dataset, PropertyMap nodeProperties, DialogRegistry registry, String name,
			String descriptor, java.awt.Color color, Attachment parent, boolean textures, boolean modifiers,
			AuxComponent messages) {
		Dataset d = dataset != null ? dataset : new Dataset(name, parent.getLayer(), parent.getModel());
		if (color != null) {
			d.setColor(color);
		}
		if (messages != null) {
			messages.report(AuxComponent.STATUS, name);
		}
		return new Attachment(parent.getModel(), parent.getContext(), d);
	}

	// the part of the dataset named name right below this part's dataset, or null
	public Attachment find(String name, Object undo) {
		if (layer == null || name == null) {
			return null;
		}
		for (Dataset child : layer.getChildren()) {
			if (name.equals(child.getName())) {
				return new Attachment(model, context, child);
			}
		}
		return null;
	}

	// hands every item of the part to the action: the items of its dataset and of the datasets inside it
	public void traverse(java.util.function.Consumer<Attribute> action) {
		if (layer == null) {
			return;
		}
		java.util.Set<Dataset> datasets = new java.util.HashSet<>();
		layer.visitDatasets(datasets::add);
		for (Dataset d : datasets) {
			d.getParts().forEach(action);
		}
		for (Attribute item : DatasetFactory.of(model).getItems()) {
			Attachment a = item.getAttachment();
			if (a != null && datasets.contains(a.getLayer()) && item.getDataset() == null) {
				action.accept(item);
			}
		}
	}

	// an attachment of a model with no context
	public Attachment(Artifact model) {
		this(model, null);
	}

	// the dataset the attachment holds (made by an import)
	private Dataset dataset;

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}
}
