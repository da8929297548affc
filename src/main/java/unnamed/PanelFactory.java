package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the progress windows of the running tasks: a task registers its window while it runs and
 * unregisters it when it is done, which closes the window. The windows belong to the current context's frame.
 */
public class PanelFactory {

	/**
	 * One factory for the whole program, made when the class loads.
	 */
	private static final PanelFactory instance = new PanelFactory();

	private final List<ProgressDialog2> dialogs = new ArrayList<>();

	public static PanelFactory getInstance() {
		return instance;
	}

	// the window the progress windows belong to, or null
	public Window getOwner() {
		// The owner is looked up on each call, so it follows whatever frame the registry holds
		// now.
		DialogRegistry registry = DialogRegistry.getInstance();
		return registry == null ? null : registry.getFrame();
	}

	public synchronized void register(ProgressDialog2 dialog) {
		// A window is listed once however often it registers, with equality as equals decides.
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	public void unregister(ProgressDialog2 dialog) {
		// Only the list change is locked; the window is dismissed outside the lock. It is
		// dismissed even if it was never registered.
		synchronized (this) {
			dialogs.remove(dialog);
		}
		dialog.dismiss();
	}

	// the window of a running task by its title, or null when none has it
	public synchronized ProgressDialog2 lookup(String title) {
		for (ProgressDialog2 dialog : dialogs) {
			// Titles may be null; with repeated titles, the earliest registered window wins.
			if (java.util.Objects.equals(dialog.getTitle(), title)) {
				return dialog;
			}
		}
		return null;
	}

	// brings a task's window to the front (nothing without a window)
	public void open(ProgressDialog2 dialog) {
		if (dialog != null) {
			dialog.setVisible(true);
			dialog.toFront();
		}
	}

	// the text of a message by its key
	public String getMessage(String key) {
		return Messages.get(key);
	}

	// shows a message in a window of its own, without waiting for it to be closed
	public javax.swing.JDialog show(String text) {
		javax.swing.JOptionPane pane = new javax.swing.JOptionPane(text, javax.swing.JOptionPane.INFORMATION_MESSAGE);
		javax.swing.JDialog dialog = pane.createDialog(getOwner(), null);
		// Non-modal, so setVisible returns at once and the caller goes on while the message shows.
		dialog.setModal(false);
		dialog.setVisible(true);
		return dialog;
	}

	// the windows of the tasks that run
	public synchronized List<ProgressDialog2> getRegistered() {
		// A copy, so callers can walk it while tasks register and unregister.
		return new ArrayList<>(dialogs);
	}

	// the side bar the factory's panels go in, the context they work for, and the panel it makes for the side bar
	private javax.swing.JPanel sidebar;
	private AppContext2 context;
	private javax.swing.JPanel panel;

	public void setSidebar(javax.swing.JPanel sidebar) {
		this.sidebar = sidebar;
	}

	public javax.swing.JPanel getSidebar() {
		return sidebar;
	}

	public void setContext(AppContext2 context) {
		this.context = context;
	}

	public AppContext2 getContext() {
		return context;
	}

	// the panel of the progress windows open, made on first use (one line each)
	public synchronized javax.swing.JPanel getPanel() {
		if (panel == null) {
			// Grid of one column and any number of rows: one line per title.
			panel = new javax.swing.JPanel(new java.awt.GridLayout(0, 1));
		}
		// The same panel object is refilled on every call, so it always lists the current windows.
		panel.removeAll();
		for (ProgressDialog2 d : dialogs) {
			panel.add(new javax.swing.JLabel(d.getTitle()));
		}
		return panel;
	}
}
