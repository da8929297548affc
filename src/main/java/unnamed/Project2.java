package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import geometry.Point22;

/**
 * The data hub of the schedule application: its sequences of entries and their groups on the timeline, the
 * sections, folders and scene items, the windows open on it and the listeners told of its changes. It also
 * draws its groups and entries on a timeline view.
 */
public class Project2 implements Configurable {

	// tables of texts that the views check before they draw; set from the start
	private static String[] strings = new String[0];
	/**
	 * Always empty; every caller of flags() gets this same array.
	 */
	private static final String[] FLAGS = new String[0];
	/**
	 * Shared by every hub, with the newest path at index 0 and no limit on length.
	 */
	private static final ArrayList<String> recentFiles = new ArrayList<>();

	private String name = "";
	private final ArrayList<EntryRegistry> sequences = new ArrayList<>();
	private final ArrayList<Group2> groups = new ArrayList<>();
	private final ArrayList<Entry> entries = new ArrayList<>();
	private final ArrayList<Section> sections = new ArrayList<>();
	private final ArrayList<Folder> folders = new ArrayList<>();
	private final ArrayList<Item2> items = new ArrayList<>();
	private final ArrayList<Window> windows = new ArrayList<>();
	/**
	 * Copy on write, so a listener may add or remove listeners while an event is sent; that send
	 * goes on over the old list.
	 */
	private final List<DataListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<SettingsKey, List<Observer>> observers = new HashMap<>();
	private final Controller2 controller = new Controller2();
	private boolean compact;

	public Project2() {
	}

	public Project2(String name) {
		this.name = name;
	}

	public static String[] getStrings() {
		return strings;
	}

	public static void setStrings(String[] values) {
		strings = values;
	}

	// the flags the timer window reads before it describes a unit
	public static String[] flags() {
		return FLAGS;
	}

	// ---- imports of the load actions: a configuration file names sequences, a data file gives them with their start

	// the last part of a path or text: what follows its last separator ('/', '\\' or a blank)
	public String getLastToken(String text) {
		if (text == null) {
			return null;
		}
		// Runs of '/', '\\' and blanks split the text: "dir/sub\\file.txt" gives "file.txt". Only
		// separators, as "//", give no tokens and so "".
		String[] tokens = text.trim().split("[/\\\\\\s]+");
		return tokens.length == 0 ? "" : tokens[tokens.length - 1];
	}

	// a new sequence made as the window's "new sequence" makes one
	private EntryRegistry addImportedSequence(String name, long start) {
		geometry.Matrix4 t = new geometry.Matrix4();
		t.setIdentity();
		// The id is one more than the number of sequences: with two sequences the new one gets
		// "3".
		EntryRegistry r = new EntryRegistry(this, Integer.toString(sequences.size() + 1), name, start, t);
		addSequence(r);
		return r;
	}

	private static List<String> readLines(InputParser in) throws java.io.IOException {
		// Always read as UTF-8, whatever the platform's default charset is.
		java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
		List<String> lines = new ArrayList<>();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!line.isBlank()) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	/**
	 * Reads a configuration: each line that is not blank names a sequence, which is added starting now.
	 *
	 * @return true when it was read
	 */
	public boolean importConfig(InputParser in, Object options) throws java.io.IOException {
		for (String line : readLines(in)) {
			// Each sequence takes the time of its own line, so starts may differ by a few
			// milliseconds.
			addImportedSequence(line, System.currentTimeMillis());
		}
		return true;
	}

	/**
	 * Reads data: lines "name,start" (start in milliseconds since 1970), a sequence each. A line of another form
	 * is logged and left out.
	 *
	 * @return true when every line gave a sequence
	 */
	public boolean importData(InputParser in, Object options) throws java.io.IOException {
		boolean all = true;
		for (String line : readLines(in)) {
			// The last comma splits, so a name may hold commas: "a,b,1700" gives name "a,b". A
			// line without a comma makes substring throw, and the catch drops it.
			int comma = line.lastIndexOf(',');
			try {
				addImportedSequence(line.substring(0, comma).trim(), Long.parseLong(line.substring(comma + 1).trim()));
			} catch (RuntimeException e) {
				Log.log.error(line + ": " + e.getMessage());
				all = false;
			}
		}
		return all;
	}

	// the files opened last, newest first
	public static String[] getRecentFiles() {
		return recentFiles.toArray(new String[0]);
	}

	public static void addRecentFile(String path) {
		// Removing first means a file opened again moves to the front instead of being listed
		// twice.
		recentFiles.remove(path);
		recentFiles.add(0, path);
	}

	// the names of the files opened last, without their folders
	public static String[] getNames() {
		String[] files = getRecentFiles();
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = new java.io.File(files[i]).getName();
		}
		return names;
	}

	public String getName() {
		return name;
	}

	public App getApp() {
		return App.getInstance();
	}

	public Controller2 getController() {
		return controller;
	}

	// ---- listeners

	public void addListener(DataListener listener) {
		// A listener added twice is still told only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DataListener listener) {
		listeners.remove(listener);
	}

	// tells the listeners that the item changed (moved or resized on the timeline)
	public void publish(EntryItem item) {
		DataEvent e = new DataEvent(this, item);
		for (DataListener l : listeners) {
			// Each listener hears both calls, changed before moved, before the next listener hears
			// either.
			l.onItemChanged(e);
			l.onItemMoved(e);
		}
	}

	private void fireAdded(Object item) {
		DataEvent e = new DataEvent(this, item);
		for (DataListener l : listeners) {
			l.onItemAdded(e);
			l.onDataAdded(e);
		}
	}

	private void fireRemoved(Object item) {
		DataEvent e = new DataEvent(this, item);
		for (DataListener l : listeners) {
			l.onItemRemoved(e);
			l.onDataRemoved(e);
		}
	}

	// tells the listeners that the data changed as a whole
	public void fireChanged() {
		DataEvent e = new DataEvent(this, null);
		for (DataListener l : listeners) {
			l.onDataChanged(e);
		}
	}

	// ---- windows

	// keeps the window among those open on the hub
	public void addWindow(Window window) {
		windows.add(window);
	}

	public List<Window> getWindows() {
		// The live list; changes through it reach the hub directly.
		return windows;
	}

	// ---- sequences and their entries

	public ArrayList<EntryRegistry> getSequences() {
		return sequences;
	}

	// adds the sequence and shows it as a group of the timeline
	public void addSequence(EntryRegistry sequence) {
		// Adding a sequence again does nothing and sends no event.
		if (sequences.contains(sequence)) {
			return;
		}
		sequences.add(sequence);
		sequence.setProject(this);
		groups.add(new Group2(sequence));
		for (EntryRecord r : sequence.getEntries()) {
			// Only Entry records join the hub's list, each once; other records stay only in the
			// sequence.
			if (r instanceof Entry e && !entries.contains(e)) {
				entries.add(e);
			}
		}
		fireAdded(sequence);
	}

	// takes over the entries added to the sequence since it was added
	public void updateSequence(EntryRegistry sequence) {
		// Only adds: entries taken out of the sequence stay in the hub's list until removeEntry.
		for (EntryRecord r : sequence.getEntries()) {
			if (r instanceof Entry e && !entries.contains(e)) {
				entries.add(e);
			}
		}
		Group2 group = groupOf(sequence);
		if (group != null) {
			group.refresh();
		}
		fireChanged();
	}

	public Group2 groupOf(EntryRegistry sequence) {
		for (Group2 g : groups) {
			// Compared by identity, so an equal but separate sequence is not found.
			if (g.getRegistry() == sequence) {
				return g;
			}
		}
		return null;
	}

	public ArrayList<Entry> getEntries() {
		return entries;
	}

	// the entry whose target is the item, or null
	public Entry findEntry(Item2 item) {
		for (Entry e : entries) {
			if (e.getTarget() == item) {
				return e;
			}
		}
		return null;
	}

	// removes the entry from its sequence and from the hub
	public void removeEntry(Entry entry) {
		// An entry whose parent is not a sequence leaves only the hub's list.
		EntryRecord parent = entry.getParent();
		if (parent instanceof EntryRegistry registry) {
			registry.getEntries().remove(entry);
			Group2 group = groupOf(registry);
			if (group != null) {
				group.refresh();
			}
		}
		entries.remove(entry);
		fireRemoved(entry);
	}

	// removes the record and everything under it: an entry from its sequence, a sequence with its entries
	public void purge(EntryRecord record) {
		if (record instanceof EntryRegistry registry) {
			// Iterates a copy, because purging an entry removes it from this very list; children
			// go before their parent.
			for (EntryRecord r : new ArrayList<>(registry.getEntries())) {
				purge(r);
			}
			sequences.remove(registry);
			// Does nothing when the sequence has no group.
			groups.remove(groupOf(registry));
			for (Group2 g : groups) {
				for (Option o : g.getOptions()) {
					// Options stop listing the purged sequence, so getDependents no longer finds
					// it.
					o.getEntries().remove(registry);
				}
			}
			fireRemoved(registry);
		} else if (record instanceof Entry entry) {
			for (Entry child : new ArrayList<>(entry.getChildren())) {
				purge(child);
			}
			removeEntry(entry);
		}
	}

	// a copy of the record; a sequence's copy has copies of its entries and is added to the hub
	public EntryRecord cloneEntry(EntryRecord record) {
		if (record instanceof EntryRegistry registry) {
			EntryRegistry copy = registry.copy();
			addSequence(copy);
			return copy;
		}
		if (record instanceof Entry entry) {
			// The copy is added to the original's sequence; listeners get a change event, not an
			// added one.
			Entry copy = entry.copy(entry.getParent() instanceof EntryRegistry parent ? parent : null);
			if (entry.getParent() instanceof EntryRegistry registry) {
				registry.getEntries().add(copy);
				updateSequence(registry);
			}
			return copy;
		}
		// Any other record is copied but added nowhere.
		EntryRecord copy = new EntryRecord();
		record.copyInto(copy);
		return copy;
	}

	public void setNodeVisible(EntryRecord record, boolean visible) {
		record.setVisible(visible);
		// Only a sequence has a group to expand or collapse with its visibility.
		Group2 group = record instanceof EntryRegistry registry ? groupOf(registry) : null;
		if (group != null) {
			group.setExpanded(visible);
		}
	}

	// tells the listeners that the record changed
	public void refreshNode(EntryRecord record) {
		DataEvent e = new DataEvent(this, record);
		for (DataListener l : listeners) {
			l.onItemUpdated(e);
		}
	}

	// opens the sequence's group on the timeline
	public void openFolder(EntryRegistry sequence) {
		Group2 group = groupOf(sequence);
		// A sequence not yet in the hub is added first, which sends an added event.
		if (group == null) {
			addSequence(sequence);
			group = groupOf(sequence);
		}
		group.setExpanded(true);
		sequence.setVisible(true);
	}

	// the sequences that depend on the given one: those listed by an option that also lists it
	public List<EntryRegistry> getDependents(EntryRegistry sequence) {
		List<EntryRegistry> dependents = new ArrayList<>();
		for (Group2 g : groups) {
			for (Option o : g.getOptions()) {
				if (o.getEntries().contains(sequence)) {
					for (Object other : o.getEntries()) {
						// Counts only disabled sequences other than the given one, each once,
						// however many options list it.
						if (other != sequence && other instanceof EntryRegistry r && !dependents.contains(r)
								&& !r.isEnabled()) {
							dependents.add(r);
						}
					}
				}
			}
		}
		return dependents;
	}

	// ---- groups on the timeline

	public ArrayList<Group2> getGroups() {
		return groups;
	}

	// compact: all groups are shown, whether expanded or not
	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		// Listeners are told even when the value did not change.
		LayoutEvent e = new LayoutEvent(compact);
		for (DataListener l : listeners) {
			l.onLayoutChanged(e);
		}
	}

	// tells the listeners to show the data again
	public void refresh() {
		// Groups are refreshed before listeners hear of it, so they read fresh groups.
		for (Group2 g : groups) {
			g.refresh();
		}
		DataEvent e = new DataEvent(this, null);
		for (DataListener l : listeners) {
			l.onDataSynced(e);
		}
	}

	// ---- sections, folders and scene items

	public ArrayList<Section> getSections() {
		return sections;
	}

	public void addSection(Section section) {
		if (!sections.contains(section)) {
			sections.add(section);
			fireAdded(section);
		}
	}

	// keeps the committed state of a section of the hub
	public void saveSection(Section section) {
		// A section not yet known is added without an added event; listeners only hear that it was
		// updated.
		if (!sections.contains(section)) {
			sections.add(section);
		}
		section.commit();
		DataEvent e = new DataEvent(this, section);
		for (DataListener l : listeners) {
			l.onDataUpdated(e);
		}
	}

	public ArrayList<Folder> getFolders() {
		return folders;
	}

	public ArrayList<Item2> getItems() {
		return items;
	}

	// ---- drawing on a timeline view

	// the rows of the groups as drawn: header rows and entry rows with their tops
	private interface RowVisitor {
		boolean visit(Group2 group, EntryRecord record, int top, int height);
	}

	private boolean visitRows(RowVisitor visitor) {
		boolean hit = false;
		// Rows run down from the header: with headerBottom 20, rowBaseHeight 24 and rowHeight 18,
		// a group of two entries has its header at 20, entries at 44 and 62, and the next group
		// starts at 80.
		int y = ContentPanel.headerBottom;
		for (Group2 g : groups) {
			// A collapsed group takes no rows, unless the view is compact.
			if (!(compact || g.isExpanded())) {
				continue;
			}
			// Every row is visited even after a hit; the result says whether any row reported one.
			if (visitor.visit(g, null, y, ContentPanel.rowBaseHeight)) {
				hit = true;
			}
			y += ContentPanel.rowBaseHeight;
			for (Object line : g.getChildren()) {
				EntryRecord r = (EntryRecord) line;
				// Each paint pass also stores the record's row top, so layout follows the last
				// pass.
				r.setYPosition(y);
				if (visitor.visit(g, r, y, ContentPanel.rowHeight)) {
					hit = true;
				}
				y += ContentPanel.rowHeight;
			}
		}
		return hit;
	}

	// x in the view of a date
	private static int xOf(Calendar date, Calendar viewStart, Viewport view, int width) {
		// Offsets are measured from the right edge of the side column.
		return ContentPanel.sideWidth + ContentPanel.toPixelOffset(date, viewStart, view.unit, width - ContentPanel.sideWidth);
	}

	// the row lines and the names in the side column; a row under the pointer becomes the fallback target
	public boolean paintLines(boolean visible, Point22 p, Graphics2D g, Calendar viewStart, Viewport view,
			Selection3 selection, int width) {
		return visitRows((group, record, top, height) -> {
			boolean under = p != null && p.y >= top && p.y < top + height;
			// The first row under the pointer wins; later rows leave an existing fallback target
			// alone.
			if (under && selection.fallbackTarget == null) {
				selection.fallbackTarget = record != null ? record : group;
			}
			if (visible && g != null) {
				g.setColor(record == null ? new Color(235, 235, 245) : Color.WHITE);
				g.fillRect(0, top, ContentPanel.sideWidth, height);
				g.setColor(Color.LIGHT_GRAY);
				g.setStroke(new BasicStroke(1.0f));
				g.drawLine(0, top + height, width, top + height);
				g.setColor(Color.BLACK);
				g.setFont(new Font(Font.SANS_SERIF, record == null ? Font.BOLD : Font.PLAIN, 12));
				String text = record == null ? group.getName() : "  " + record.getName();
				g.drawString(String.valueOf(text), 4, top + height / 2 + 5);
			}
			// Lines never count as a hit.
			return false;
		});
	}

	// the entries that take no time, as diamonds; one under the pointer becomes the active target
	public boolean paintMarkers(boolean visible, Point22 p, Graphics2D g, Calendar viewStart, Viewport view,
			Selection3 selection, int width) {
		return visitRows((group, record, top, height) -> {
			if (record == null || record.getSpan() != 0 || !record.isVisible()) {
				return false;
			}
			int x = xOf(record.getStart(), viewStart, view, width);
			int cy = top + height / 2;
			int r = height / 3;
			// The hit area is a square around the diamond's centre: with rowHeight 18, r is 6
			// pixels each way.
			boolean hit = p != null && Math.abs(p.x - x) <= r && Math.abs(p.y - cy) <= r;
			if (hit) {
				// A later hit overwrites an earlier one, so the lowest marker under the pointer
				// wins.
				selection.activeTarget = record;
				selection.current = record;
			}
			// A marker left of the side column is not drawn but can still be hit.
			if (visible && g != null && x >= ContentPanel.sideWidth) {
				g.setColor(record.isEnabled() ? new Color(200, 120, 0) : Color.GRAY);
				g.fillPolygon(new int[] { x, x + r, x, x - r }, new int[] { cy - r, cy, cy + r, cy }, 4);
			}
			return hit;
		});
	}

	// the entries as bars from their start to their end; one under the pointer becomes the active target
	public boolean paintBands(boolean visible, Point22 p, Graphics2D g, Calendar viewStart, Viewport view,
			Selection3 selection, int width) {
		return visitRows((group, record, top, height) -> {
			if (record == null || record.getSpan() == 0 || !record.isVisible()) {
				return false;
			}
			int x0 = xOf(record.getStart(), viewStart, view, width);
			int x1 = xOf(record.getEnd(), viewStart, view, width);
			// A 4-pixel margin above and below keeps bars inside their row.
			int y0 = top + 4;
			int h = height - 8;
			// Hits are tested on the whole bar, including any part hidden under the side column.
			boolean hit = p != null && p.x >= x0 && p.x <= x1 && p.y >= y0 && p.y <= y0 + h;
			if (hit) {
				selection.activeTarget = record;
				selection.current = record;
			}
			if (visible && g != null) {
				// Clipped at the side column; a bar that ends before it is not drawn.
				int left = Math.max(x0, ContentPanel.sideWidth);
				if (x1 > left) {
					boolean selected = selection.current == record;
					g.setColor(!record.isEnabled() ? Color.LIGHT_GRAY : selected ? new Color(90, 140, 230) : new Color(140, 180, 240));
					g.fillRect(left, y0, x1 - left, h);
					g.setColor(new Color(40, 70, 150));
					g.drawRect(left, y0, x1 - left, h);
				}
			}
			return hit;
		});
	}

	// the times of the schedule slots of the entries, as ticks under their bars
	public boolean paintEvents(boolean visible, Point22 p, Graphics2D g, Calendar viewStart, Viewport view,
			Selection3 selection, int width) {
		return visitRows((group, record, top, height) -> {
			if (!(record instanceof Entry entry) || !visible || g == null) {
				return false;
			}
			g.setColor(new Color(0, 120, 0));
			// One Calendar is reused for every slot of the row.
			Calendar c = Calendar.getInstance();
			for (ScheduleSlot slot : entry.getEntries()) {
				c.setTimeInMillis(slot.getStart());
				int x = xOf(c, viewStart, view, width);
				if (x >= ContentPanel.sideWidth) {
					g.drawLine(x, top + height - 4, x, top + height);
				}
			}
			return false;
		});
	}

	// ---- as a Configurable: the hub offers no settings of its own

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public Stream<SettingsKey> keys() {
		return Stream.empty();
	}

	@Override
	public FieldState getEnabledState(SettingsKey key, Object value) {
		// Every key is disabled, since the hub has no settings.
		return FieldState.DISABLED;
	}

	@Override
	public Object getValue(SettingsKey key) {
		return null;
	}

	@Override
	public boolean setValue(SettingsKey key, Object value, boolean sync) {
		// Nothing is stored, and observers are not told.
		return false;
	}

	@Override
	public void addObserver(SettingsKey key, Observer obs) {
		observers.computeIfAbsent(key, k -> new ArrayList<>()).add(obs);
	}

	@Override
	public void removeObserver(SettingsKey key, Observer obs) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(obs);
		}
	}

	@Override
	public void notifyChanged(SettingsKey key, Object args) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			for (Observer o : list) {
				// Observers get no Observable, only the arguments.
				o.update(null, args);
			}
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
