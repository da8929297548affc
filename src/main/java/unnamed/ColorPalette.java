package unnamed;

import java.awt.Color;

import geometry.Color3;

// the named colours of the program
public enum ColorPalette {
	/**
	 * Each constant wraps the AWT colour of the same name, and getColor returns that shared AWT
	 * instance.
	 */
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY),
	COLOR_BLACK(Color.BLACK);

	private final Color color;

	ColorPalette(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	// the colour with components from 0 to 1
	public Color3 getVector() {
		return new Color3(color);
	}
}
