/*
 * Paints a wrapped border and lays a title component over its top edge. The border is shifted down
 * by half the top inset. The title is placed at a fixed left offset, and the area behind it is
 * filled with the component's background.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A border with a component as its title (a label, a tick box) laid over its top edge; the component is
 * added to the container the border is on.
 */
public class LabeledBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	private static final int OFFSET = 5;

	private final JComponent label;
	private final Border border;

	public LabeledBorder(JComponent label, java.awt.Container container, Border border) {
		this.label = label;
		this.border = border;
		container.add(label);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets insets = getBorderInsets(c);
		// Example: inner top 2 and title height 16 give an inset of 18, so the border's top line
		// is drawn at y 9, across the middle of the 0 to 16 title band.
		int top = insets.top / 2;
		border.paintBorder(c, g, x, y + top, width, height - top);
		Rectangle bounds = labelBounds(c);
		label.setBounds(bounds);
		g.setColor(c.getBackground());
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	private Rectangle labelBounds(Component c) {
		java.awt.Dimension size = label.getPreferredSize();
		// The width is capped at the component's width minus both offsets and is never negative. A
		// title that prefers 120 in a 100-wide component gets 90.
		return new Rectangle(OFFSET, 0, Math.min(size.width, Math.max(0, c.getWidth() - 2 * OFFSET)), size.height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets inner = border.getBorderInsets(c);
		// Reserves the taller of the wrapped inset and the title, then adds the wrapped inset
		// again so the content starts below the title.
		int top = Math.max(inner.top, label.getPreferredSize().height);
		return new Insets(top + inner.top, inner.left, inner.bottom, inner.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
