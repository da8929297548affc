package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of a view: its type (history changed, image loaded, ...), what it tells about the model (the selection
 * changed, ...) and the items it concerns.
 */
public class ViewEvent {

	private final Object source;
	private final EventType type;
	private final ViewEventKind kind;
	private final List<Attribute> items;

	public ViewEvent(Object source, EventType type) {
		// An event made with only a type has kind UNDEFINED and an empty item list.
		this(source, type, ViewEventKind.UNDEFINED, null);
	}

	public ViewEvent(Object source, ViewEventKind kind, List<? extends Attribute> items) {
		this(source, EventType.EVT_TYPE_OTHER, kind, items);
	}

	public ViewEvent(Object source, EventType type, ViewEventKind kind, List<? extends Attribute> items) {
		this.source = source;
		this.type = type;
		this.kind = kind;
		// Copied, so later changes to the caller's list do not reach the event; null gives an
		// empty list, so items is never null.
		this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
	}

	public Object getSource() {
		return source;
	}

	public EventType getType() {
		return type;
	}

	public ViewEventKind getKind() {
		return kind;
	}

	public List<Attribute> getItems() {
		// A copy each call; changing it leaves the event's items as they are.
		return new ArrayList<>(items);
	}
}
