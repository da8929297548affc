package resource;

/**
 * How an octree thins the points of a node: by point quality, by spacing, or not at all.
 */
public enum FilterType {
	/**
	 * The ordinals follow this order, so a constant inserted in between shifts those after it.
	 */
	octreeFilterPointQuality,
	octreeFilterSpacing,
	none
}
