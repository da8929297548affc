package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

// a plugin for the plugin manager's test: it contributes one menu entry for each body of data
public class SamplePlugin extends Plugin {

	public record Item(Object body) implements MenuEntry {
		@Override
		public JComponent createComponent() {
			// The label is String.valueOf(body), so a null body shows "null".
			return new JMenuItem(String.valueOf(body));
		}
	}

	@Override
	public void collect(Object body, List<MenuEntry> results) {
		// Exactly one entry is added per call, whatever the body.
		results.add(new Item(body));
	}
}
