package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import geometry.CustomScale;

/**
 * The main window's menu of the tools that nothing else offers: the sphere fit, the solid, the tangents and the
 * section images. Each tool adds its entry to the menu's entries as it is made; the entry runs it on the selection,
 * and what it builds goes into the current dataset. The next entry extrudes the outline of the points selected; the
 * last ones make a new circle or face region there, selected for the viewer's pointer.
 */
public final class ToolsMenu {

	private ToolsMenu() {
	}

	public static void addTo(ContentPane frame) {
		List<MenuEntry> entries = new ArrayList<>();
		// Each constructor adds its ActionItem to entries, so the list fills in this order.
		new SphereTool(entries, 0);
		new SolidTool(entries, 0);
		new TangentTool(entries, 0);
		new SectionImageTool(entries, 0);
		// Labels pair with entries by index, so their order must match the constructors above.
		String[] labels = { "Sphere", "Solid", "Tangents", "Section images" };
		for (int i = 0; i < labels.length; i++) {
			// The cast holds because the menu constructor of ToolBase adds ActionItems.
			frame.addEntry("Tools", labels[i], ((ActionItem) entries.get(i))::perform);
		}
		frame.addEntry("Tools", "Extrude outline", ToolsMenu::extrudeSelection);
		frame.addEntry("Tools", "Circle", () -> addFeature(CircleFeature::new));
		frame.addEntry("Tools", "Face region", () -> addFeature(FaceRegion::new));
	}

	// a new feature of the kind (made with the run's registry and the dataset's context) into the current dataset,
	// selected: the viewer's pointer works on it (nothing without a dataset)
	private static void addFeature(BiFunction<DialogRegistry, Context, ModelObject> kind) {
		Dataset dataset = AppSession.currentDataset();
		if (dataset == null) {
			return;
		}
		// Made with the run's registry and the dataset's context, added, then made the only
		// selection.
		ModelObject feature = kind.apply(AppContext.get(), dataset.getContext());
		feature.addTo(dataset, null);
		Application.getSelection().setItems(List.of(feature));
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
				// Only picked points make the outline, in selection order, turned into the
				// dataset's local coordinates; other selected items are skipped.
				outline.add(new CustomScale(Artifact.toLocal(p.getPoint(), context)));
			}
		}
		// When no slab is made from the outline, nothing is added.
		ExtrudedPolygon slab = ExtrudedPolygon.createFromOutline(outline, FeatureFlags.searchHalfThick, context);
		if (slab != null) {
			slab.addTo(dataset, null);
		}
	}
}
