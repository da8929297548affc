package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's frame. It carries the menu bar (windows that nothing else opens get their entry
 * there) and hands the key events of the focused frame to its key handler first; the events the handler
 * consumes go no further.
 */
public class ContentPane extends DialogOwner {

	private static final long serialVersionUID = 1L;

	private final transient KeyHandler handler;
	private final transient KeyEventDispatcher dispatcher;

	public ContentPane(KeyHandler handler) {
		this.handler = handler;
		// the bar must exist before the menus add themselves, since addEntry reads it
		setJMenuBar(new JMenuBar());
		// the order of these calls is the order of the menus on the bar, as each new title goes at
		// the end
		DataMenu.addTo(this);
		ViewMenu.addTo(this);
		ToolsMenu.addTo(this);
		ReportsMenu.addTo(this);
		ImagesMenu.addTo(this);
		SettingsMenu.addTo(this);
		HelpMenu.addTo(this);
		// kept in a field so dispose removes the very instance that was added
		dispatcher = this::dispatch;
		// the focus manager hands this dispatcher the key events of every window, hence the focus
		// check in dispatch
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
	}

	/**
	 * The one way of adding an entry to a menu of the menu bar: the menu of that title (made at the end of
	 * the bar when it is not there yet) gets an item that runs the action.
	 */
	public JMenuItem addEntry(String menuTitle, String label, Runnable action) {
		JMenuBar bar = getJMenuBar();
		JMenu menu = null;
		// the first menu of exactly that title takes the entry
		for (int i = 0; i < bar.getMenuCount() && menu == null; i++) {
			if (menuTitle.equals(bar.getMenu(i).getText())) {
				menu = bar.getMenu(i);
			}
		}
		if (menu == null) {
			menu = bar.add(new JMenu(menuTitle));
		}
		JMenuItem item = menu.add(new JMenuItem(label));
		item.addActionListener(e -> action.run());
		return item;
	}

	private boolean dispatch(KeyEvent e) {
		// only key presses while this frame has the focus; typed and released events always go on
		if (handler == null || !isFocused() || e.getID() != KeyEvent.KEY_PRESSED) {
			return false;
		}
		if (handler.handleKeyEvent(e)) {
			e.consume();
			// true tells the focus manager to dispatch the event no further
			return true;
		}
		return false;
	}

	// lays out and draws the window anew after a change of what it shows (the licence in use)
	public void reload() {
		getContentPane().revalidate();
		repaint();
	}

	public KeyHandler getKeyHandler() {
		return handler;
	}

	@Override
	public void dispose() {
		// removed first, else the focus manager keeps this frame reachable and keeps calling it
		// after disposal
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		super.dispose();
	}
}
