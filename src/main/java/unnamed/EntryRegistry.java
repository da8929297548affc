package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.Category;
import geometry.Matrix4;

/**
 * A sequence of entries: a record of the entry tree whose children are its entries, placed in the scene by
 * a transform, played as a standard or a camera sequence.
 */
public class EntryRegistry extends EntryRecord {

	private Project2 project;
	private final ArrayList<EntryRecord> entries = new ArrayList<>();
	private Matrix4 transform;
	private SequenceType type = SequenceType.Sequenceur_Standard;
	private boolean readOnly;
	private String path;

	public EntryRegistry(Project2 project, String id, String name, long start, Matrix4 transform) {
		super(id, name);
		this.project = project;
		this.transform = transform;
		setTimes(start, start);
		// The path starts as the name and follows renames until it is set to something else.
		this.path = name;
	}

	public Project2 getProject() {
		return project;
	}

	void setProject(Project2 project) {
		this.project = project;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	// the file the sequence is exported to by default
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void setName(String name) {
		// The path follows the name only while it is null or still equals the old name.
		if (path == null || path.equals(this.name)) {
			path = name;
		}
		// After the check, which has to compare with the old name.
		super.setName(name);
	}

	public ArrayList<EntryRecord> getEntries() {
		return entries;
	}

	// adds the entries to the sequence and spans the sequence over them
	public void addEntries(ArrayList<Entry> added) {
		for (Entry e : added) {
			// An entry already in the list is skipped.
			if (!entries.contains(e)) {
				e.setParent(this);
				entries.add(e);
			}
		}
		span();
	}

	// the sequence lasts from its first start to its last end
	public void span() {
		// An empty sequence keeps its times.
		if (entries.isEmpty()) {
			return;
		}
		// Starts at the extremes so that any entry replaces them: entries 100–200 and 150–300 give
		// 100–300.
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		for (EntryRecord r : entries) {
			first = Math.min(first, r.getStart().getTimeInMillis());
			last = Math.max(last, r.getEnd().getTimeInMillis());
		}
		setTimes(first, last);
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	// the placement of the sequence in the scene, in single precision
	public Category getCategory() {
		// A new Category on every call; without a transform, a default one.
		return transform == null ? new Category() : new Category(transform);
	}

	public SequenceType getType() {
		return type;
	}

	public void setType(SequenceType type) {
		this.type = type;
	}

	// tells the hub that the sequence and its entries changed
	public void notifyChanged() {
		// Span first so that the hub sees the current times.
		span();
		if (project != null) {
			project.updateSequence(this);
			project.refreshNode(this);
		}
	}

	/**
	 * Writes the sequence to the sink: a line of the tag and the sequence's name, then a line per entry with the
	 * tag, its number, name, start and end (milliseconds), the fields parted by the separator.
	 *
	 * @param header write the first line with the names of the fields (fields when given, else none)
	 */
	public void exportTo(DataSink sink, String tag, String separator, String[] fields, boolean header, Object options)
			throws IOException {
		// With fields null, no header is written even when asked for.
		if (header && fields != null) {
			sink.writeBytes(String.join(separator, fields) + "\n");
		}
		sink.writeBytes(tag + separator + getName() + "\n");
		for (EntryRecord r : entries) {
			sink.writeBytes(tag + separator + r.getId() + separator + r.getName() + separator
					+ r.getStart().getTimeInMillis() + separator + r.getEnd().getTimeInMillis() + "\n");
		}
		// The sink is flushed but left open.
		sink.flush();
	}

	// a copy with copies of the entries, not yet in a hub
	public EntryRegistry copy() {
		// The copy keeps the same project and id.
		EntryRegistry copy = new EntryRegistry(project, id, name, start.getTimeInMillis(),
				transform == null ? null : new Matrix4(transform));
		copyInto(copy);
		copy.type = type;
		copy.readOnly = readOnly;
		copy.path = path;
		for (EntryRecord r : entries) {
			// Only Entry records are copied; other records are left out.
			if (r instanceof Entry e) {
				// Each entry's copy takes the new sequence as its parent.
				copy.entries.add(e.copy(copy));
			}
		}
		return copy;
	}

	// the start as a calendar
	public Calendar getCalendar() {
		return start;
	}
}
