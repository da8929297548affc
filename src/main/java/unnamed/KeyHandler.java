package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or panel that takes key events handed on to it.
 */
public interface KeyHandler {

	/**
	 * Handles a key event.
	 *
	 * @param e the key event
	 * @return true if the event was consumed
	 */
	boolean handleKeyEvent(KeyEvent e);

	/**
	 * Whether the handler takes input now; a handler that can block its input says so.
	 */
	default boolean isInputEnabled() {
		// By default a handler always takes input; override to block it.
		return true;
	}
}
