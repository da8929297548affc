package unnamed;

// holds a view (an image or 3D view panel)
public interface ViewHolder {

	/**
	 * The view this holder keeps.
	 */
	Map2 getView();
}
