package unnamed;

/**
 * An item that a plugin or tool contributes for a body of data (an entry of a menu or list, for
 * example). What an item holds is the contributor's.
 */
public interface Body {
}
