package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import geometry.Category;
import geometry.Matrix3;
import geometry.Point32;

/**
 * An entry of a sequence: a span of time on the timeline, the scene item it poses (its target) and the one it
 * is linked to, its pose (a matrix, an offset and six axes), the section it follows, its sub-entries, and the
 * schedule kept on it: its period, its timed slots and its transactions.
 */
public class Entry extends EntryRecord {

	private final EntryRegistry sequence;
	private final Project2 project;
	private Item2 target;
	private Item2 link;
	private Object item;
	private Object cache;
	private Category matrix;
	private Point32 offset = new Point32();
	private final ToggleSet toggles = new ToggleSet();
	private Section layer;
	private final ArrayList<Entry> children = new ArrayList<>();
	private final ArrayList<Switch> properties = new ArrayList<>();
	private Folder folder;
	private final ArrayList<ScheduleSlot> slots = new ArrayList<>();
	private final ArrayList<Transaction> transactions = new ArrayList<>();
	private EntryGeometry geometry;
	private String volume = "";
	private String length = "";
	private String imageId;
	private final ChoiceList choices = new ChoiceList();

	public Entry(EntryRegistry sequence, Project2 project) {
		this.sequence = sequence;
		this.project = project;
		// The sequence becomes the parent that getOwner returns; the entry joins the sequence's
		// list only through addEntries.
		this.parent = sequence;
		// the first property tells whether the entry follows the moves of its parent
		properties.add(new Switch("follow", true));
		if (sequence != null) {
			long s = sequence.getStart().getTimeInMillis();
			// A new entry starts with no length at the sequence's start.
			setTimes(s, s);
		}
	}

	public Project2 getProject() {
		return project;
	}

	// ---- schedule

	public Folder getFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	// the date of the schedule: the entry's start
	public Calendar getCalendar() {
		return start;
	}

	// the timed slots of the schedule
	public ArrayList<ScheduleSlot> getEntries() {
		return slots;
	}

	// the named positions kept on the entry
	public ChoiceList getChoices() {
		return choices;
	}

	public ArrayList<Transaction> getTransactions() {
		return transactions;
	}

	// the sequence the entry is placed in
	public EntryRegistry getContext() {
		return sequence;
	}

	// ---- scene

	// the scene item the entry poses
	public Item2 getTarget() {
		return target;
	}

	public void setTarget(Item2 target) {
		this.target = target;
	}

	// the scene item the entry is linked to
	public Item2 getLink() {
		return link;
	}

	public void setLink(Item2 link) {
		this.link = link;
	}

	// the properties the pose is applied with
	public PropertyMap getItem() {
		if (item == null && target != null) {
			// Taken from the target on the first call and then kept, so a later target change is
			// not seen. Null without a target or an item set.
			item = target.getProperties();
		}
		return (PropertyMap) item;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	// the sequence (the owner) the entry belongs to, or null when it belongs to none
	public EntryRegistry getOwner() {
		return parent instanceof EntryRegistry r ? r : null;
	}

	// the entry's placement; null when it was never placed
	public Category getMatrix() {
		return matrix;
	}

	public void setMatrix(Category matrix) {
		this.matrix = matrix;
	}

	// the base point of the target relative to its placement
	public Point32 getBase() {
		// The offset itself is returned.
		return offset;
	}

	public void setOffset(Point32 offset) {
		this.offset = offset;
	}

	public ToggleSet getToggles() {
		return toggles;
	}

	public Section getLayer() {
		return layer;
	}

	public void setLayer(Section layer) {
		this.layer = layer;
	}

	public ArrayList<Entry> getChildren() {
		return children;
	}

	public void addChild(Entry child) {
		child.setParent(this);
		children.add(child);
	}

	public ArrayList<Switch> getProperties() {
		return properties;
	}

	// places the target again where the entry's matrix and its sequence put it
	public void update() {
		// Nothing is placed without a target and a matrix.
		if (target == null || matrix == null) {
			return;
		}
		// The sequence's placement first, then the entry's: sequence × entry. Without a sequence,
		// a default Category.
		Matrix3 m = new Matrix3(sequence != null ? sequence.getCategory() : new Category());
		m.mul(new Matrix3(matrix));
		target.applyTransform(m, null, true, true, false, true);
	}

	// forgets the pose kept for the target
	public void clearCache() {
		cache = null;
	}

	// keeps the target's present state, or brings the target back to the state kept
	public void applyCache() {
		if (target == null) {
			return;
		}
		// The first call after clearCache only stores the state; later calls restore it.
		if (cache == null) {
			cache = target.getState();
			return;
		}
		Matrix3 identity = new Matrix3();
		identity.setIdentity();
		// An identity matrix, so only the stored state is applied.
		target.applyTransform(identity, cache, true, true, false, true);
	}

	// clears what the entry changed since it was last enabled
	public void resetState() {
		// With the cache cleared, the next applyCache stores a fresh state.
		setModified(false);
		clearCache();
	}

	// ---- as a row of the sequence editor

	public EntryCategory getCategory() {
		return target == null ? EntryCategory.NONE : EntryCategory.ITEM;
	}

	public EntryGeometry getGeometry() {
		return geometry;
	}

	public void setGeometry(EntryGeometry geometry) {
		this.geometry = geometry;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	// a copy in the given sequence, with copies of the sub-entries, slots and transactions
	public Entry copy(EntryRegistry into) {
		Entry copy = new Entry(into, project);
		// copyInto sets the times again, over the start the constructor set.
		copyInto(copy);
		// Target, link, layer and folder are shared; matrix and offset are copied.
		copy.target = target;
		copy.link = link;
		copy.matrix = matrix == null ? null : new Category(matrix);
		copy.offset = new Point32(offset);
		copy.toggles.copyFrom(toggles);
		copy.layer = layer;
		copy.folder = folder;
		// New lists, but the same slot and transaction objects.
		copy.slots.addAll(slots);
		copy.transactions.addAll(transactions);
		for (Entry child : children) {
			// Sub-entries are copied recursively into the same sequence; addChild makes the copy
			// their parent.
			copy.addChild(child.copy(into));
		}
		return copy;
	}
}
