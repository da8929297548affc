package unnamed;

import java.awt.Frame;
import java.util.List;

import form.FormModel;

// the state of the main window (normal, maximized, ...) and the stepping interval of its views
public final class WindowState {

	/**
	 * Static, so one state is shared by the whole program; it starts as Frame.NORMAL.
	 */
	private static int state = Frame.NORMAL;
	private static int value;

	private WindowState() {
	}

	// the frame state (Frame.NORMAL, Frame.MAXIMIZED_BOTH, ...)
	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}

	// the interval; its sign gives the direction, 0 when none was set
	public static int getValue() {
		return value;
	}

	public static void setValue(int newValue) {
		value = newValue;
	}

	public static Localizer getName() {
		return new Localizer("settings.window");
	}

	// the form of the window state: a frame state from Frame.NORMAL to Frame.MAXIMIZED_BOTH
	public static List<FormModel> getOptions() {
		FormModel form = new FormModel(getName(), null);
		// The field starts at the current state and is bounded by the two frame constants; each
		// change goes straight to setState.
		form.add(new IntOptionField("settings.window.state", state, Frame.NORMAL, Frame.MAXIMIZED_BOTH,
				WindowState::setState));
		return List.of(form);
	}
}
