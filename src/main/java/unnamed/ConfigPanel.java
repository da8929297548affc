/*
 * Builds a Swing panel laid out with MigLayout: a left settings area of toggle buttons and a
 * checkbox, an etched block of text fields with two icon-only lock toggles, a coordinate field, a
 * five-column table in a scroll pane, and a column of labels. Every layout constraint string and
 * most label texts are taken by index from the static labels array. A static initializer fills
 * that array when the class loads by cutting length-prefixed chunks out of two data strings and
 * unmasking each with decode. The constructor therefore relies on the initializer having filled
 * every index it reads, up to 82.
 */
package unnamed;

import geometry.ClipRegion;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel with settings toggles, coordinate inputs, a result table and info labels.
 */
public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JTextField codeField;
	private JTextField noteField;
	private JTextField nameField;
	
	/**
	 * Holds a reference to the panel itself.
	 */
	ConfigPanel self = this;
	/**
	 * Set to 400 at the end of the static initializer, after labels has been filled.
	 */
	private static int defaultSize;
	private JTextField valueField;
	private JTable table;
	
	public ConfigPanel() {
		// Keeps a short local alias so the many indexed lookups below stay compact. Each MigLayout
		// call passes layout, column and row constraints in that order.
		String[] l = labels;
		
		setLayout(new MigLayout(l[61], l[59], l[79]));
		
		JPanel settingsPanelLeft = new JPanel();
		add(settingsPanelLeft, l[64]);
		settingsPanelLeft.setLayout(new MigLayout(l[75], l[24], l[13]));
		
		JPanel panel = new JPanel();
		settingsPanelLeft.add(panel, l[44]);

		JToggleButton btnTglbtnTerminbrsepingefgt = new JToggleButton("");
		panel.add(btnTglbtnTerminbrsepingefgt);
		
		JPanel panel_1 = new JPanel();
		settingsPanelLeft.add(panel_1, l[60]);
		panel_1.setLayout(new MigLayout("", l[45], l[17]));
		
		// Read before any component is built; only its null check at the end of the constructor
		// uses it.
		String settings = SettingsStore.current();
		
		JToggleButton btnNewToggleButton = new JToggleButton("");
		panel_1.add(btnNewToggleButton, l[19]);
		
		JToggleButton btnNewToggleButton_1 = new JToggleButton("");
		panel_1.add(btnNewToggleButton_1, l[49]);
		
		JToggleButton btnNewToggleButton_1_1 = new JToggleButton("");
		panel_1.add(btnNewToggleButton_1_1, l[41]);
		
		JButton button = new JButton("");
		panel_1.add(button, l[15]);
		
		JCheckBox chckbxPrint = new JCheckBox(l[22]);
		settingsPanelLeft.add(chckbxPrint, l[53]);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel_2, l[36]);
		panel_2.setLayout(new MigLayout("", l[81], l[23]));
		
		JPanel xLabelPanel = new JPanel();
		panel_2.add(xLabelPanel, l[27]);
		xLabelPanel.setLayout(new MigLayout(l[75], l[39], l[68]));
		
		JLabel lblX = new JLabel(l[72]);
		xLabelPanel.add(lblX, l[38]);
		
		nameField = new JTextField();
		xLabelPanel.add(nameField, l[20]);
		nameField.setColumns(10);
		
		
		JPanel yLabelPanel = new JPanel();
		panel_2.add(yLabelPanel, l[80]);
		yLabelPanel.setLayout(new MigLayout(l[75], l[28], l[6]));
		
		JLabel lblY = new JLabel(l[50]);
		yLabelPanel.add(lblY, l[4]);
		
		valueField = new JTextField();
		yLabelPanel.add(valueField, l[30]);
		valueField.setColumns(10);
		
		
		JPanel xCoordinatePanel = new JPanel();
		panel_2.add(xCoordinatePanel, l[1]);
		xCoordinatePanel.setLayout(new MigLayout(l[75], l[28], l[7]));
		
		JPanel xCoordinatePanel_1 = new JPanel();
		xCoordinatePanel.add(xCoordinatePanel_1, l[57]);
		xCoordinatePanel_1.setLayout(new MigLayout(l[75], l[42], l[69]));
		
		JLabel lblStaticCoordinate = new JLabel(l[74]);
		xCoordinatePanel_1.add(lblStaticCoordinate, l[73]);
		
		// Styled as a bare icon: zero margin, empty border, and no painted border, focus ring or
		// content fill. Toggling it swaps between the normal and the selected icon.
		JToggleButton lockXbutton = new JToggleButton("");
		xCoordinatePanel_1.add(lockXbutton, l[31]);
		lockXbutton.setHorizontalTextPosition(SwingConstants.LEFT);
		lockXbutton.setHorizontalAlignment(SwingConstants.RIGHT);
		lockXbutton.setMargin(new Insets(0, 0, 0, 0));
		lockXbutton.setBorderPainted(false);
		lockXbutton.setFocusPainted(false);
		lockXbutton.setContentAreaFilled(false);
		lockXbutton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Both icons are requested through IconLoader2 with a directory label, a name label and
		// 16.
		lockXbutton.setIcon(IconLoader2.loadIconFromDirAndName(l[51], l[56], 16));
		lockXbutton.setSelectedIcon(IconLoader2.loadIconFromDirAndName(l[46], l[43], 16));
		
		codeField = new JTextField();
		xCoordinatePanel.add(codeField, l[77]);
		codeField.setColumns(10);
		
		JPanel yCoordinatePanel = new JPanel();
		panel_2.add(yCoordinatePanel, l[76]);
		yCoordinatePanel.setLayout(new MigLayout(l[75], l[28], l[12]));
		
		JPanel yCoordinatePanel_1 = new JPanel();
		yCoordinatePanel.add(yCoordinatePanel_1, l[57]);
		yCoordinatePanel_1.setLayout(new MigLayout(l[75], l[18], l[26]));
		
		JLabel lblNewLabel_1 = new JLabel(l[21]);
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.LEFT);
		yCoordinatePanel_1.add(lblNewLabel_1, l[2]);
		
		// Gets the same icon-only styling as lockXbutton, with its own pair of icons.
		JToggleButton lockYbutton = new JToggleButton("");
		yCoordinatePanel_1.add(lockYbutton, l[33]);
		lockYbutton.setMargin(new Insets(0, 0, 0, 0));
		lockYbutton.setHorizontalTextPosition(SwingConstants.LEFT);
		lockYbutton.setHorizontalAlignment(SwingConstants.RIGHT);
		lockYbutton.setFocusPainted(false);
		lockYbutton.setContentAreaFilled(false);
		lockYbutton.setBorderPainted(false);
		lockYbutton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		lockYbutton.setIcon(IconLoader2.loadIconFromDirAndName(l[46], l[82], 16));
		lockYbutton.setSelectedIcon(IconLoader2.loadIconFromDirAndName(l[46], l[66], 16));
		
		JTextArea txtrNo = new JTextArea();
		txtrNo.setText(l[9]);
		txtrNo.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		yCoordinatePanel.add(txtrNo, l[77]);
		
		JPanel clipRegionPanel = new JPanel();
		panel_2.add(clipRegionPanel, l[58]);
		clipRegionPanel.setLayout(new MigLayout(l[75], l[28], l[78]));
		
		JLabel clipRegionWidthLabel = new JLabel(l[35]);
		clipRegionPanel.add(clipRegionWidthLabel, l[71]);
		
		noteField = new JTextField();
		noteField.setColumns(10);
		clipRegionPanel.add(noteField, l[8]);
		
		final JButton updateLabelsButton = new JButton(l[62]);
		clipRegionPanel.add(updateLabelsButton, l[48]);
		
		JPanel coordinateSystemPanel = new JPanel();
		add(coordinateSystemPanel, l[67]);
		coordinateSystemPanel.setLayout(new MigLayout("", l[28], l[6]));
		
		JLabel coordinateSystemLabel = new JLabel(l[65]);
		coordinateSystemPanel.add(coordinateSystemLabel, l[34]);
		
		// Seeded below with a fixed ClipRegion so it starts with values rather than empty.
		CoordinateField coordChanger = new CoordinateField(Localizer.DEFAULT, false, MarkerPosition.POSITION3, ButtonState.ENABLED, null);
		coordinateSystemPanel.add(coordChanger, l[77]);
		coordChanger.setValue(new ClipRegion(500480.123, 600879.345, 7000.678));
		
		JPanel SetupPanel = new JPanel();
		add(SetupPanel, l[54]);
		SetupPanel.setLayout(new MigLayout("", l[81], l[81]));
		
		JScrollPane scrollPane = new JScrollPane();
		SetupPanel.add(scrollPane, l[57]);
		
		table = new JTable();
		// Single selection plus cell selection means a click selects one cell, not a whole row.
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model starts with four rows and five columns of nulls, except an empty string in the
		// last cell of the first row. Headers come from labels, and the panel itself is passed to
		// ResultTableModel.
		table.setModel(new ResultTableModel(this, new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				l[55], l[14], l[37], l[11], l[10]
			}
		));
		// Column 0 is pinned at 25 by equal preferred, min and max widths. Column 4 can range only
		// from 25 to 40 and cannot be resized by the user. Column 3 keeps the default sizing.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel PdfPanel = new JPanel();
		add(PdfPanel, l[52]);
		
		PdfPanel.setLayout(new MigLayout("", l[25], l[5]));
		
		JLabel lblGreetings = new JLabel(l[47]);
		PdfPanel.add(lblGreetings, l[34]);
		
		JLabel lblVerySoonThere = new JLabel(l[63]);
		PdfPanel.add(lblVerySoonThere, l[40]);
		
		JLabel lblNewLabel = new JLabel(l[0]);
		PdfPanel.add(lblNewLabel, l[16]);
		
		JLabel lblNewLabel_2 = new JLabel(l[3]);
		PdfPanel.add(lblNewLabel_2, l[70]);
		
		JLabel lblCantGoInfinitely = new JLabel(l[32]);
		PdfPanel.add(lblCantGoInfinitely, l[29]);
		
		// The count is bumped only when SettingsStore returned a non-null value. It is read with
		// getCount and written back one higher.
		if(settings != null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}
	
	/**
	 * Starts the application.
	 */
	public static void main(String[] args) {
		// invokeLater queues AppLauncher2 to run on the event dispatch thread, where Swing
		// components are meant to be built.
		EventQueue.invokeLater(new AppLauncher2());
	}
	
	/**
	 * Filled once in the static initializer; the constructor reads labels by fixed positions, so
	 * changing the chunk order shifts every text and constraint.
	 */
	private static final String labels[];
	
	// Labels are stored in two blocks of length-prefixed, XOR-masked chunks.
	static{
		// The array size, 83, must cover every index the constructor reads.
		String s[] = new String[83];
		int k = 0;
		
		String data = "";
		int length = data.length();
		int chunk = 9;
		// Starting at -1 lets the i++ at the top of each pass skip the length character that sits
		// between chunks. Example: with chunk 9, the first pass takes characters 0 to 8, then i
		// becomes 9 and charAt(9) gives the next length. The next pass reads from index 10.
		int i = -1;
		while (length > 0) {
			i++;
			s[k++] = decode(data.substring(i, i + chunk), 36);
			if ((i += chunk) < length) {
				// Taking a char as an int turns the character's code into the length of the next
				// chunk.
				chunk = data.charAt(i);
				continue;
			}
			// Stops once i reaches the end, so no length character follows the last chunk.
			break;
		}
		
		data = "";
		length = data.length();
		// The second block starts with a first chunk of 6 and mask 33. k is not reset, so its
		// labels follow those of the first block in the same array.
		chunk = 6;
		i = -1;
		while (length > 0) {
			i++;
			s[k++] = decode(data.substring(i, i + chunk), 33);
			if ((i += chunk) < length) {
				chunk = data.charAt(i);
				continue;
			}
			break;
		}

		labels = s;
		defaultSize = 400;
	}
	
	/**
	 * Each character is XORed with the mask combined with one of seven keys chosen by position,
	 * repeating every seven characters. Example: at position 0 with mask 36, key 8 gives 36 ^ 8 =
	 * 44, and position 7 reuses key 8. Applying the same XOR twice restores the input.
	 */
	private static String decode(String part, int mask) {
		char[] chars = part.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 61;
					break;
				case 4:
					key = 99;
					break;
				case 5:
					key = 94;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ (mask ^ key));
		}
		// intern makes equal labels share one pooled String instance.
		return new String(chars).intern();
	}
}
