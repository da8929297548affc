package unnamed;

import java.util.List;

import form.FormModel;

// the size of the main window and how its views step: mode, rate and factor
public final class SizeConfig {

	private static int width = 1280;
	private static double height = 800;
	private static Mode2 mode = Mode2.MANUAL;
	/**
	 * Starts at 0, which means no rate has been set.
	 */
	private static double rate;
	private static double factor = 1.0;

	private SizeConfig() {
	}

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int value) {
		width = value;
	}

	public static double getHeight() {
		return height;
	}

	public static void setHeight(double value) {
		height = value;
	}

	public static Mode2 getMode() {
		return mode;
	}

	public static void setMode(Mode2 value) {
		mode = value;
	}

	// the step rate; its sign gives the direction, 0 when none was set
	public static double getRate() {
		return rate;
	}

	public static void setRate(double value) {
		rate = value;
	}

	public static double getFactor() {
		return factor;
	}

	public static void setFactor(double value) {
		factor = value;
	}

	public static Localizer getName() {
		return new Localizer("settings.size");
	}

	// the form of the window size: width and height in pixels
	public static List<FormModel> getOptions() {
		FormModel form = new FormModel(getName(), null);
		form.add(new IntOptionField("settings.size.width", width, 200, 20000, SizeConfig::setWidth));
		// The height is a double, but the form shows it cut to a whole number, e.g. 800.7 shows as
		// 800; the entered number is widened back on setting.
		form.add(new IntOptionField("settings.size.height", (int) height, 200, 20000, SizeConfig::setHeight));
		return List.of(form);
	}
}
