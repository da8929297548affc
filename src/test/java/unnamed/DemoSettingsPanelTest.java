package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLDevice;

import opencl.DeviceManager;

/**
 * The cloud tab, made as the scene settings window makes it (new DemoSettingsPanel()): it lists the OpenCL
 * devices of the machine (PoCL's here), and choosing one makes it the device the program computes on.
 */
class DemoSettingsPanelTest {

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
	void listsAndSelectsTheOpenClDevices() {
		javax.swing.UIManager.getLookAndFeelDefaults();
		// The panel reads the application context, so the context gets its frame before the panel
		// is built.
		AppContext context = new AppContext();
		ContentPane frame = new ContentPane(null);
		context.setFrame(frame);
		List<CLDevice> devices = DeviceManager.getInstance().getDevices();
		// The test needs an OpenCL runtime on the machine and fails where no device is found.
		assertFalse(devices.isEmpty(), "PoCL gives at least one device");

		DemoSettingsPanel panel = new DemoSettingsPanel();
		JComboBox<?> box = find(panel, JComboBox.class).get(0);
		assertEquals(devices.size(), box.getItemCount());
		// The box lists the device names in DeviceManager's order.
		assertEquals(devices.get(0).getName(), box.getItemAt(0));
		box.setSelectedIndex(0);
		// Choosing in the box changes DeviceManager's selected device, which is shared by the
		// whole program.
		assertEquals(devices.get(0), DeviceManager.getInstance().getSelected());
		// The frame was never shown, but it is disposed so no window is left to later tests.
		frame.dispose();
	}
}
