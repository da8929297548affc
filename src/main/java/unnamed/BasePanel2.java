package unnamed;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A bar panel of the main window (the split pane tool bar, the option panel): it works for the host, builds its
 * buttons (initialize), brings them up to date (refresh, updateVisibility) and may be locked.
 */
public abstract class BasePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	// a flag of the panels: null while they work as usual
	private static Counter[] counters;

	protected final AppHost host;
	protected final int id;
	// what the panel's buttons tell their clicks to (null: none set)
	protected PanelListener listener;
	// the font of the buttons on touch screens
	protected Font touchFont = new Font(Font.SANS_SERIF, Font.BOLD, 18);
	private JSplitPane splitPane;
	private String theme = "";

	protected BasePanel2(AppHost host, int id) {
		this.host = host;
		this.id = id;
	}

	/**
	 * The array is static, so all panels share it, and it is returned as it is, not copied.
	 */
	public static Counter[] getCounters() {
		return counters;
	}

	public static void setCounters(Counter[] value) {
		counters = value;
	}

	public AppHost getHost() {
		return host;
	}

	public int getId() {
		return id;
	}

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	// builds the panel's buttons; false when it failed
	public abstract boolean initialize();

	// builds the panel anew
	public boolean reload() {
		// The old buttons are removed first so that initialize doesn't add them twice; revalidate
		// and repaint lay out and show the new ones.
		removeAll();
		boolean done = initialize();
		revalidate();
		repaint();
		return done;
	}

	// brings the buttons up to date
	public boolean refresh() {
		// By default this does nothing and reports success.
		return true;
	}

	// shows the buttons that apply now
	public boolean updateVisibility() {
		return true;
	}

	// a locked panel's buttons can't be used
	protected void applyLock() {
		// Only direct children are disabled, and components nested inside them keep their state.
		for (java.awt.Component c : getComponents()) {
			c.setEnabled(false);
		}
	}

	// the folder the panel's icons are in
	public String getIconDirectory() {
		return IconLoader2.iconDir;
	}

	// the icon set of the option buttons: the same folder
	public String getIconSet() {
		return getIconDirectory();
	}

	// the variant of the icons (a suffix of their names; "" for the plain ones)
	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		// null is stored as "", the plain icons.
		this.theme = theme == null ? "" : theme;
	}

	// the split pane the panel works: the one set, else the one it lies in
	public JSplitPane getSplitPane() {
		if (splitPane != null) {
			return splitPane;
		}
		// null when none was set and the panel lies in no split pane; the cast can't fail, since
		// the result is a JSplitPane or null.
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	public void setSplitPane(JSplitPane splitPane) {
		this.splitPane = splitPane;
	}

	// a toggle shows a state (selected) and may be used or not
	protected void updateToggle(JToggleButton toggle, boolean state, boolean enable) {
		toggle.setSelected(state);
		toggle.setEnabled(enable);
	}
}
