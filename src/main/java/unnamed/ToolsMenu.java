package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.CustomScale;

/**
 * The main window's menu of the tools that nothing else offers: the sphere fit, the solid, the tangents and the
 * section images. Each tool adds its entry to the menu's entries as it is made; the entry runs it on the selection,
 * and what it builds goes into the current dataset. The last entry extrudes the outline of the points selected.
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
		frame.addEntry("Tools", "Extrude outline", ToolsMenu::extrudeSelection);
	}

	// the slab round the outline of the points selected (as thick as the search, twice its half thickness), into the
	// current dataset (nothing without one)
	private static void extrudeSelection() {
		Dataset dataset = AppSession.currentDataset();
		if (dataset == null) {
			return;
		}
		Context context = dataset.getContext();
		List<CustomScale> outline = new ArrayList<>();
		for (Object o : Application.getSelection().getItems()) {
			if (o instanceof PointInput p) {
				outline.add(new CustomScale(Artifact.toLocal(p.getPoint(), context)));
			}
		}
		ExtrudedPolygon slab = ExtrudedPolygon.createFromOutline(outline, FeatureFlags.searchHalfThick, context);
		if (slab != null) {
			slab.addTo(dataset, null);
		}
	}
}
