package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The 3D tab, made as the scene settings window makes it (new SizePanel(host)): a preset chosen sets the
 * effect's offset, scale and amount of the context, and the enable box turns the effect off.
 */
class SizePanelTest {

	/**
	 * Unlike SceneEditFrameTest.find, this search goes inside combo boxes and counts their arrows.
	 * Only the first combo box and the first check box are used here.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container inner) {
				found.addAll(find(inner, type));
			}
		}
		return found;
	}

	@Test
	void presetAndEnableBoxSetTheEffect() {
		javax.swing.UIManager.getLookAndFeelDefaults();
		// This context is never passed to the panel, yet the checks below read the panel's
		// settings through it.
		AppContext context = new AppContext();
		ContentPane frame = new ContentPane(null);
		SizePanel panel = new SizePanel(AppHost.of(frame));

		find(panel, JComboBox.class).get(0).setSelectedItem(PresetSize.POWERFUL);
		assertEquals(0.5f, context.getOffset(), 1e-6);
		assertEquals(50.0, context.getAmount(), 1e-9);
		// POWERFUL sets a scale of 4 times AMOUNT_SCALE.
		assertEquals(4.0 * SizePanel.AMOUNT_SCALE, (Double) context.getValues().get(AppContext2.KEY_EFFECT_SCALE), 1e-9);

		find(panel, JCheckBox.class).get(0).doClick();
		assertFalse(context.isEnabled());
		// Disposing the frame keeps it from outliving the test.
		frame.dispose();
	}
}
