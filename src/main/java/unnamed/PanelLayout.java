/*
 * Sizes and positions are worked out afresh from the container's visible children on each call,
 * and no per-component state is kept, so the add and remove hooks do nothing. Any orientation
 * value other than HORIZONTAL is laid out as a column. Children are never stretched or clipped to
 * the container's actual size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a bar panel out in a row (HORIZONTAL) or a column (VERTICAL), each at its preferred
 * size, with a gap between them.
 */
public class PanelLayout implements LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private static final int GAP = 2;

	private final int orientation;

	public PanelLayout(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int along = 0;
		int across = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			// The gap is added only once along is non-zero, so two visible children 30 and 40 wide
			// give 30+2+40 = 72, while a zero-size first child adds no gap.
			along += (along > 0 ? GAP : 0) + (orientation == HORIZONTAL ? d.width : d.height);
			across = Math.max(across, orientation == HORIZONTAL ? d.height : d.width);
		}
		return orientation == HORIZONTAL ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
				: new Dimension(across + in.left + in.right, along + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		// Placement starts at the leading inset and moves on by each child's extent plus GAP,
		// matching the preferred-size sum.
		int pos = orientation == HORIZONTAL ? in.left : in.top;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			if (orientation == HORIZONTAL) {
				c.setBounds(pos, in.top, d.width, d.height);
				pos += d.width + GAP;
			} else {
				c.setBounds(in.left, pos, d.width, d.height);
				pos += d.height + GAP;
			}
		}
	}
}
