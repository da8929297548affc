package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

// the tooltip popup of the timelines: one small window showing the lines of a popup content
public final class TooltipWindow {

	private static JWindow window;
	private static ModuleNode shown;

	private TooltipWindow() {
	}

	// shows the content's lines at x, y of the owner
	public static void showAt(ModuleNode content, Component owner, int x, int y) {
		// One window is kept and reused; it is made again only when the owner's top-level window
		// changes, since a JWindow's owner is fixed once it is made.
		if (window == null || window.getOwner() != SwingUtilities.getWindowAncestor(owner)) {
			if (window != null) {
				window.dispose();
			}
			window = new JWindow(SwingUtilities.getWindowAncestor(owner));
		}
		// A fresh panel each time, with one row for each entry's name.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		panel.setBackground(new Color(255, 255, 225));
		for (NamedEntry e : content.getEntries()) {
			panel.add(new JLabel(e.getName()));
		}
		window.setContentPane(panel);
		// Packed before placing so the size fits the new lines.
		window.pack();
		// The owner must be showing on screen here.
		Point p = owner.getLocationOnScreen();
		// Placed 12 px right of and below the given point of the owner.
		window.setLocation(p.x + x + 12, p.y + y + 12);
		window.setVisible(true);
		shown = content;
	}

	// the popup moves to a point of the screen with nothing to show there: it is closed
	public static void showAtScreen(float x, float y) {
		if (window == null) {
			return;
		}
		// Large values are clamped to half the int range before the cast; the window is hidden
		// either way.
		window.setLocation((int) Math.min(x, Integer.MAX_VALUE / 2), (int) Math.min(y, Integer.MAX_VALUE / 2));
		window.setVisible(false);
		shown = null;
	}

	// the content shown now, or null
	public static ModuleNode getShown() {
		// A window that is hidden or was never made shows nothing, whatever shown still holds.
		return window != null && window.isVisible() ? shown : null;
	}
}
