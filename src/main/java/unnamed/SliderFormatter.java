package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

// shows a slider's value, as its formatter writes it, as the slider's tool tip while the user drags it
public final class SliderFormatter {

	private SliderFormatter() {
	}

	public static void install(JSlider slider) {
		install(slider, String::valueOf);
	}

	public static void install(JSlider slider, Function<Integer, String> formatter) {
		slider.addChangeListener(e -> {
			// Only while dragging, so after release the tip keeps the last dragged value.
			if (slider.getValueIsAdjusting()) {
				slider.setToolTipText(formatter.apply(slider.getValue()));
			}
		});
	}
}
