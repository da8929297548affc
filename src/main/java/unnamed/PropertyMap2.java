package unnamed;

import java.util.LinkedHashMap;

// named values kept in the order they were put
public class PropertyMap2 extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
