package unnamed;

// what the views show of the patches: the original images, the patched ones, or the flattened result
public enum PatchState {
	/**
	 * ORIG shows the images before patching; the order here is the order of the ordinals.
	 */
	ORIG,
	PATCHED,
	FLATTENED
}
