package unnamed;

import java.util.EventObject;

// something that happened to a model object, with its named values (the task that did it, ...)
public class ItemEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final PropertyMap attributes;

	public ItemEvent(Object source, PropertyMap attributes) {
		super(source);
		// A null map is replaced by an empty one, so getAttributes never returns null.
		this.attributes = attributes != null ? attributes : new PropertyMap();
	}

	public PropertyMap getAttributes() {
		return attributes;
	}
}
