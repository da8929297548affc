package unnamed;

/**
 * How the key dialog takes a licence: a key typed in, or a query to a licence server.
 */
public enum InputMode {
    /**
     * The licence key is typed into the dialog.
     */
    ENTER_KEY,
    /**
     * The licence is asked of a server.
     */
    QUERY_SERVER;
}
