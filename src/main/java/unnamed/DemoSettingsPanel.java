/*
 * Builds a settings panel with three titled, MigLayout-managed sections: a compute-device chooser,
 * buttons that open patch dialogs in several modes, and collision controls. The constructor
 * fetches the singleton config, device manager and simulation, then runs the section builders in
 * order. The device builder must run first because it fills the devices list that the other two
 * builders check, disabling their sections when it is empty. Layout constraints and label keys
 * come from the static string table built when the class loads. Changes to the collision sliders
 * only enable an apply button, and their values reach the simulation only when that button is
 * pressed.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import opencl.DeviceManager;

public class DemoSettingsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	AppConfig preferences;
	DeviceManager deviceManager;
	Simulation simulation;
	/**
	 * Set once by addDeviceSelector and then read by the later builders and by the combo listener,
	 * whose indexes line up with this list's order.
	 */
	private transient List<CLDevice> devices;
	
	public DemoSettingsPanel()
	{
		setLayout(new MigLayout(strings[45], strings[6], strings[24]));
		
		preferences = AppConfig.instance();
		
		deviceManager = DeviceManager.getInstance();
		simulation = Simulation.getInstance();
	
		addDeviceSelector();
		addDemoControls();
		addCollisionControls();
	}
	
	private void addDeviceSelector()
	{	
		String[] flags = SettingsDialog2.getGuardKeys();
		// Stays -1 when no listed device is the manager's selected one, and setSelectedIndex(-1)
		// then leaves the combo showing no selection.
		int displayed = -1;

		if (deviceManager.hasDevices()) 
		{
			devices = deviceManager.getDevices();
		}
		else 
		{
			devices = new ArrayList<>();
		}

		Vector<String> deviceNames = new Vector<String>();
		// without flags the first device is listed before the size is checked
		boolean useSystemProperties = flags != null;
		// The loop has no exit test and ends only through the return once i reaches
		// devices.size(), so the panel is built after all names are gathered; with two devices,
		// i=0 and i=1 add names and i=2 builds and returns.
		for(int i=0; ; i++) 
		{
			if (useSystemProperties) 
			{
				if (i >= devices.size()) 
				{
					JPanel devicesPanel = new JPanel();
					devicesPanel.setBorder(new TitledBorder(null, strings[33], TitledBorder.LEADING, TitledBorder.TOP, null, null));
					devicesPanel.setLayout(new MigLayout("", strings[43], strings[0]));
					add(devicesPanel, strings[29]);

					// list containing possible device names
					devicesPanel.add(new JLabel(Localizer.get(strings[34]) + ""), strings[27]);
					JComboBox<String> deviceSelector = new JComboBox<>(deviceNames);
					devicesPanel.add(deviceSelector, strings[44]);
					deviceSelector.setSelectedIndex(displayed);
					
					deviceSelector.addActionListener(event -> {
						// These guards ignore events after the manager has lost its devices or
						// when the selection is cleared to -1.
						if (!deviceManager.hasDevices()) return;
						int index = deviceSelector.getSelectedIndex();
						if (index < 0 || index >= devices.size()) return;
						AppContext2 appContext = AppContext2.getInstance();
						// select reports success as a boolean: true refreshes the workspace view,
						// false shows a warning over the main frame, and the combo keeps the newly
						// chosen index either way.
						if (deviceManager.select(devices.get(index))) 
						{
							appContext.getWorkspace().getView().refresh();
							return;
						}
						JFrame mainFrame = appContext.getMainFrame();
						JOptionPane.showMessageDialog(mainFrame, strings[47], strings[15], JOptionPane.WARNING_MESSAGE);
					});
					
					// The combo is still added with no devices, but the whole section is disabled.
					if(devices.isEmpty()) ChangeBinder.setEnabled(devicesPanel, false);
					
					return;
				}
			}
			
			deviceNames.add(devices.get(i).getName());
			if (devices.get(i) == deviceManager.getSelected()) displayed = i;
			// From the second pass on, the size check runs before every index is read.
			useSystemProperties = true;
		}
	}
	
	private void addDemoControls()
	{
		JPanel demoPanel = new JPanel();
		demoPanel.setBorder(new TitledBorder(null, Localizer.get(strings[17]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(demoPanel, strings[25]);
		demoPanel.setLayout(new MigLayout("", strings[30], strings[24]));

		demoPanel.add(new JLabel(Localizer.get(strings[31]) + ""), strings[22]);
		JButton demolEditButton = new JButton(Localizer.get(strings[2]) + strings[40]);
		demoPanel.add(demolEditButton, strings[37]);
		demolEditButton.addActionListener(event -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), PatchMode.DEMO_PATCH, true));
		
		JButton demoflUpdateButton = new JButton(Localizer.get(strings[10]) + strings[7]);
		demoPanel.add(demoflUpdateButton, strings[11]);
		demoflUpdateButton.addActionListener(event -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), PatchMode.DEMO_HQ_FLATTEN, true));
		
		// One flag gates both demo buttons and the virtual button, while the resource label and
		// button are disabled unconditionally below whatever the flag says.
		boolean enabled = Config.DEMOL_EDIT.isEnabled();
		demolEditButton.setEnabled(enabled);
		demoflUpdateButton.setEnabled(enabled);
	
		demoPanel.add(new JLabel(Localizer.get(strings[3]) + ""), strings[16]);
		JButton virtualUpdateButton = new JButton(Localizer.get(strings[1]) + strings[7]);
		virtualUpdateButton.setEnabled(enabled);
		demoPanel.add(virtualUpdateButton, strings[46]);
		virtualUpdateButton.addActionListener(event -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), PatchMode.VIRTUAL, false));
	
		JLabel demoResourceLabel = new JLabel(Localizer.get(strings[41]) + "");
		demoPanel.add(demoResourceLabel, strings[38]);
		JButton resourceUpdateButton = new JButton(Localizer.get(strings[35]) + strings[7]);
		demoPanel.add(resourceUpdateButton, strings[23]);
		resourceUpdateButton.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), PatchMode.AUGMENT, false));

		demoResourceLabel.setEnabled(false);
		resourceUpdateButton.setEnabled(false);

		// Reads devices, so this builder depends on addDeviceSelector having run first.
		if (devices.isEmpty()) ChangeBinder.setEnabled(demoPanel, false);
	}
	
	private void addCollisionControls() 
	{
		
		// When the feature is off, no collision section is added at all.
		if (!Config.COLLISION.isEnabled()) return;
		
		JPanel collisionPanel = new JPanel();
		collisionPanel.setBorder(new TitledBorder(null, Localizer.get(strings[39]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(collisionPanel, strings[21]);
		collisionPanel.setLayout(new MigLayout("", strings[26], strings[12]));

		JCheckBox enableCollisions = new JCheckBox(Localizer.get(strings[13]));
		// Shown checked and locked, so the box displays state but cannot change it.
		enableCollisions.setSelected(true);
		enableCollisions.setEnabled(false);
		collisionPanel.add(enableCollisions, strings[4]);
		
		JButton collisionDetect = new JButton(Localizer.get(strings[32]) + strings[8]);
		collisionPanel.add(collisionDetect, strings[9]);

		// touch size in centimetres, 0 to 150
		SliderField touchSize = new SliderField(Localizer.get(strings[20]) + strings[42], 0, 150, 30);
		collisionPanel.add(touchSize, strings[27]);
		
		// debug dot size in millimetres, 0 to 150
		SliderField debugDot = new SliderField(Localizer.get(strings[28]) + strings[14], 0, 150, 30);
		collisionPanel.add(debugDot, strings[5]);
	
		JButton collisionReset = new JButton(Localizer.get(strings[18]));
		collisionPanel.add(collisionReset, strings[36]);

		JButton updatePhysics = new JButton(Localizer.get(strings[19]));
		collisionPanel.add(updatePhysics, strings[36]);
		// Starts disabled; either slider's listener enables it, and it disables itself again after
		// applying.
		updatePhysics.setEnabled(false);

		if (devices.isEmpty()) ChangeBinder.setEnabled(collisionPanel, false);

		// Without a simulation the section is still shown, but none of its buttons or sliders get
		// listeners.
		if (simulation == null) return;
		
		updatePhysics.addActionListener(event -> {
			int value = touchSize.getValue();
			// Slider values are converted to metres, so the default of 30 cm gives 0.3f and a 30
			// mm dot below gives 0.03f.
			float touch = new Measure<>(LengthUnit.CENTIMETRE, value).convert(LengthUnit.METRE).floatValue();
			simulation.setSize(touch, false);
			
			float dotSize = new Measure<>(LengthUnit.MILLIMETRE, debugDot.getValue()).convert(LengthUnit.METRE).floatValue();
			simulation.setSize(Float.valueOf(dotSize), null, true);
			
			updatePhysics.setEnabled(false);
		});
		
		collisionReset.addActionListener(event -> simulation.reset());
	
		collisionDetect.addActionListener(event -> simulation.setCollisionEnabled(true));
		
		touchSize.setActionListener(event -> updatePhysics.setEnabled(true));
		
		debugDot.setActionListener(event -> updatePhysics.setEnabled(true));
	}

	/**
	 * Filled only by the static block; every layout constraint and label key above is read from it
	 * by index.
	 */
	private static final String[] strings;
	// decodes the string table, chunk by chunk, from two blobs
	static {
		String[] decoded = new String[48];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// Sets the length of the first chunk; each later length is read from the character that
		// follows a chunk.
		char chunkLength = 6;
		int pos = -1;
		boolean secondBlob = false;
		while (blobLength > 0)
		{
			// pos lands on the length character after each chunk, so this increment steps past it
			// to the chunk's first character.
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
			{
				int key;
				// The key cycles through seven values by position within the chunk, and each
				// character is XORed with 45 ^ key, so applying the same step twice restores the
				// input.
				switch (n % 7)
				{
				case 0:
					key = 69;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 44;
					break;
				case 4:
					key = 8;
					break;
				case 5:
					key = 46;
					break;
				default:
					key = 59;
					break;
				}
				chars[n] = (char) (chars[n] ^ (45 ^ key));
				n++;
			}
			while (n < chars.length);
			// Interned so equal strings share one instance.
			decoded[count++] = new String(chars).intern();

			// the char after each chunk gives the length of the next one
			pos += chunkLength;
			if (pos < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			// After the first blob runs out, the loop restarts on the second with a first chunk
			// length of 14, and it stops when the second runs out.
			if (secondBlob) break;

			blob = "";
			blobLength = "".length();
			chunkLength = 14;
			pos = -1;
			secondBlob = true;
		}
		strings = decoded;
	}
}
