package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The main window's menu of the tools that nothing else offers: the sphere fit, the solid, the tangents and the
 * section images. Each tool adds its entry to the menu's entries as it is made; the entry runs it on the selection,
 * and what it builds goes into the current dataset.
 */
public final class ToolsMenu {

	private ToolsMenu() {
	}

	public static void addTo(ContentPane frame) {
		List<MenuEntry> entries = new ArrayList<>();
		new SphereTool(entries, 0);
		new SolidTool(entries, 0);
		new TangentTool(entries, 0);
		new SectionImageTool(entries, 0);
		String[] labels = { "Sphere", "Solid", "Tangents", "Section images" };
		for (int i = 0; i < labels.length; i++) {
			frame.addEntry("Tools", labels[i], ((ActionItem) entries.get(i))::perform);
		}
	}
}
