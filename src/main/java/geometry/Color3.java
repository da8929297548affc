package geometry;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

// an RGB colour with components from 0 to 1 (what Java3D materials take)
public class Color3 extends Color3f {

	private static final long serialVersionUID = 1L;

	public Color3() {
	}

	public Color3(float r, float g, float b) {
		super(r, g, b);
	}

	public Color3(Color color) {
		// Alpha is dropped, and each 8-bit component is divided by 255: 255 gives 1.0 and 128
		// gives about 0.502.
		super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}
}
