package unnamed;

import java.util.List;

// a plugin for the plugin manager's test: it contributes one item for each body of data
public class SamplePlugin extends Plugin {

	public record Item(Object body) implements Body {
	}

	@Override
	public void collect(Object body, List<Body> results) {
		results.add(new Item(body));
	}
}
