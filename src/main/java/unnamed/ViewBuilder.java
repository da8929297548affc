package unnamed;

/**
 * Makes a view of a model: a part of one element type (its name and id), with the flags that say how its
 * items are shown. build() gives the part items are attached to, in the model's coordinates when the
 * model is a process context.
 */
public class ViewBuilder {

	private final Artifact model;
	private final String typeName;
	private final int typeId;
	private final long id;
	private final PropertyMap flags;

	public ViewBuilder(Artifact model, String typeName, int typeId, long id, PropertyMap flags) {
		this.model = model;
		this.typeName = typeName;
		this.typeId = typeId;
		this.id = id;
		// Null flags become an empty map, so getFlags never gives null.
		this.flags = flags == null ? new PropertyMap() : flags;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getTypeId() {
		return typeId;
	}

	public long getId() {
		return id;
	}

	public PropertyMap getFlags() {
		return flags;
	}

	public Attachment build() {
		// The model is passed as the context only when it is a Context; otherwise the attachment
		// gets null there.
		return new Attachment(model, model instanceof Context c ? c : null);
	}
}
