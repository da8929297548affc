package unnamed;

import java.util.HashMap;

// the news of a sequence editor: named values (such as the position typed)
public class PositionEvent extends HashMap<String, Object> {

	/**
	 * HashMap is serializable; a fixed id keeps the serial form stable.
	 */
	private static final long serialVersionUID = 1L;
}
