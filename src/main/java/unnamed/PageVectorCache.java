package unnamed;

// what is kept of a page's vectors: the scene the page belongs to
public class PageVectorCache {

	/**
	 * Set once at construction; the cache never points at another scene.
	 */
	private final Scene2 scene;

	public PageVectorCache(Scene2 scene) {
		this.scene = scene;
	}

	public Scene2 getScene() {
		return scene;
	}
}
