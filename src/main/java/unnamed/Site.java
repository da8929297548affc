package unnamed;

// a view that shows a site in plan (a map): the scene it shows
public interface Site {

	Scene2 getScene();

	// the settings of the view: the settings of its scene (null without a scene)
	default SceneSettings getViewSettings() {
		Scene2 scene = getScene();
		return scene == null ? null : scene.getSettings();
	}

	// draws the site anew after its settings changed
	default void refresh() {
		// Only views that are AWT components repaint; any other view does nothing.
		if (this instanceof java.awt.Component component) {
			component.repaint();
		}
	}
}
