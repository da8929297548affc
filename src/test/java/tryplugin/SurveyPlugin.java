package tryplugin;

import java.util.List;

import unnamed.MenuEntry;
import unnamed.Plugin;

// a plugin outside the program's package for the plugin manager's test: it contributes one empty entry for each body
public class SurveyPlugin extends Plugin {

	@Override
	public void collect(Object body, List<MenuEntry> results) {
		// One entry is added per call, whatever the body is, null included; the entry's action
		// yields null.
		results.add(() -> null);
	}
}
