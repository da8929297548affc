package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jogamp.java3d.Group;

/**
 * The draw layers of a 3D view, one for each context whose items the view shows; a layer is made and put into the
 * view's scene the first time it is asked for.
 */
public class LayerSet {

	private final Group parent;
	/**
	 * Identity map: contexts are matched by reference, not by equals.
	 */
	private final Map<Object, DrawLayer> layers = new IdentityHashMap<>();

	public LayerSet(Group parent) {
		this.parent = parent;
	}

	// the layer of a context (null: the layer of the world)
	public synchronized DrawLayer getLayer(Context context) {
		// The class object is the key for null, and it never equals a context.
		Object key = context == null ? LayerSet.class : context;
		DrawLayer layer = layers.get(key);
		if (layer == null) {
			layer = new DrawLayer();
			// Each layer is added to the scene once, when it is first made.
			parent.addChild(layer);
			layers.put(key, layer);
		}
		return layer;
	}

	public synchronized int size() {
		return layers.size();
	}
}
