package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// a group of items of a property sheet: titled, laid out in columns, shown or hidden by a flag it is bound to
public class PanelGroup implements PanelItem {

	private final Messages label;
	private final int columns;
	private final LayoutBuilder layout;
	private final List<PanelItem> items;
	/**
	 * Not final: null means the group is always shown.
	 */
	private AtomicBoolean flag;

	public PanelGroup(Messages label, int columns, LayoutBuilder layout, PanelItem... items) {
		this.label = label;
		this.columns = columns;
		this.layout = layout;
		// The items are copied into a list of the group's own, so later changes to the caller's
		// array do not reach it.
		this.items = new ArrayList<>(Arrays.asList(items));
	}

	public PanelGroup(Messages label, int columns, PanelItem... items) {
		this(label, columns, null, items);
	}

	public PanelGroup(Messages label, PanelItem... items) {
		this(label, 0, null, items);
	}

	public PanelGroup(Messages label, List<PanelItem> items) {
		// The list is copied; later changes to it do not reach the group.
		this(label, 0, null, items.toArray(new PanelItem[0]));
	}

	// binds the group to a flag: the group shows while the flag is set
	public PanelGroup bindFlag(AtomicBoolean flag) {
		this.flag = flag;
		return this;
	}

	public List<PanelItem> getItems() {
		// A copy; changing it leaves the group's items as they are.
		return new ArrayList<>(items);
	}

	public boolean isShown() {
		return flag == null || flag.get();
	}

	private String title() {
		// A label with text wins; otherwise the layout's title; otherwise "", which means no
		// border and no title line.
		if (label != null && !label.toString().isEmpty()) {
			return label.toString();
		}
		return layout == null || layout.getTitle() == null ? "" : layout.getTitle();
	}

	@Override
	public JComponent createComponent() {
		// A given layout overrides columns; columns of 0 or less mean one column. Example: 3 gives
		// "insets 0, wrap 3".
		JPanel panel = new JPanel(layout != null ? layout.createLayout()
				: new MigLayout(columns > 0 ? "insets 0, wrap " + columns : "insets 0, wrap 1"));
		String title = title();
		if (!title.isEmpty()) {
			panel.setBorder(BorderFactory.createTitledBorder(title));
		}
		for (PanelItem item : items) {
			// Null items are skipped here and when writing lines, so they may stand anywhere in
			// the list.
			if (item != null) {
				panel.add(item.createComponent());
			}
		}
		// The flag is read once, when the component is made.
		panel.setVisible(isShown());
		return panel;
	}

	// the title line (when there is a title), then the items one level deeper; a hidden group adds nothing
	@Override
	public void appendTo(List<String> lines, int depth) {
		if (!isShown()) {
			return;
		}
		String title = title();
		// Without a title the items stay at the group's own depth. Example: depth 1 with title
		// "Size" gives "\tSize", its items at depth 2.
		int inner = depth;
		if (!title.isEmpty()) {
			lines.add("\t".repeat(depth) + title);
			inner = depth + 1;
		}
		for (PanelItem item : items) {
			if (item != null) {
				item.appendTo(lines, inner);
			}
		}
	}
}
