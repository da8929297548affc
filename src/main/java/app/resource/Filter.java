package app.resource;

import java.awt.RenderingHints;

/**
 * How images are resampled when they are scaled.
 */
public enum Filter {
	/** bilinear: smooth, and fast enough for large images */
	DEFAULT(RenderingHints.VALUE_INTERPOLATION_BILINEAR);

	/**
	 * A RenderingHints interpolation value, passed to Graphics2D.setRenderingHint unchanged.
	 */
	private final Object interpolation;

	Filter(Object interpolation) {
		this.interpolation = interpolation;
	}

	/** the interpolation hint for java.awt.Graphics2D */
	public Object getInterpolation() {
		return interpolation;
	}
}
