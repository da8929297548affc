package unnamed;

import geometry.Category;
import geometry.Matrix3;
import geometry.Normal3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SceneEditFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel panel;
	private JTextField valueField;
	JTable table;
	Project2 project = null;
	private DefaultTableModel tableModel;
	EntryRegistry renderer;
	private ArrayList<Item2> items;
	private Normal3 origin = new Normal3();
	private double[] baseAngles = new double[3];  /// x-y-z angles of the last reference position
	HashMap<String, Item2> itemsByName = new HashMap<>();
	private HashMap<String, Object> savedStates = new HashMap<>();
	HashMap<String, Section> layersByName = new HashMap<>();
	private JTextField commentField;
	Section layer = null;

public static void main(String[] args) {
   EventQueue.invokeLater(new AppLauncher());
}



public Project2 getProject() {
	return this.project;
}
public void setProject(Project2 project) {
	this.project = project;
}

public HashMap<String, Item2> getItemsByName() {
	return this.itemsByName;
}
public HashMap<String, Section> getLayersByName() {
	return this.layersByName;
}
public ArrayList<Section> getLayers() {
	return this.project.getSections();
}
public ArrayList<Section> getAllLayers() {
	return this.project.getSections();
}

/**
 * Create the frame.
 */
public SceneEditFrame(Project2 proj, Section currentLayer) {
	setTitle(strings[26]);

	this.project = proj;
	this.layer = currentLayer;

	String layerName = "";
	if (this.layer == null) {
		int num = this.getAllLayers() != null ? this.getAllLayers().size() : 0;
		layerName = strings[51] + (num + 1);
		this.layer = new Section(proj, num + 1, layerName);
	}
	setAlwaysOnTop(true);


	setBounds(100, 100, 450, 300);
	panel = new JPanel();
	panel.setBorder(new EmptyBorder(5, 5, 5, 5));
	setContentPane(panel);
	panel.setLayout(new MigLayout("", strings[52], strings[24]));

	addWindowFocusListener(new WindowFocusHandler(this, proj));

	JPanel panel_2 = new JPanel();
	panel.add(panel_2, strings[4]);
	panel_2.setLayout(new MigLayout("", strings[28], strings[29]));

	this.items = null;
	if (this.project != null) {
		this.items = this.project.getItems();
		}
	JLabel layerName_1 = new JLabel(strings[19]);
	panel_2.add(layerName_1, strings[54]);

	JTextField nameText = new JTextField();
	nameText.setText(layer.getName());
	nameText.setColumns(10);
	panel_2.add(nameText, strings[35]);

	String[] names = null;
	if (this.items != null) {
		names = new String[this.items.size()];
		for (int i = 0; i < this.items.size(); i++) {
			Item2 item = this.items.get(i);
			names[i] = item.getName();
			itemsByName.put(item.getName(), item);
			this.savedStates.put(item.getName(), item.getState());
		}
	}


	JComboBox comboBox;
	if (names != null  && names.length > 0) {
	 comboBox = new JComboBox(names);
	} else {
	 comboBox = new JComboBox();
	}

	comboBox.addActionListener(evt->{
		String name = (String) comboBox.getSelectedItem();
		Item2 item = this.itemsByName.get(name);

		if (item instanceof Dataset) {
			this.baseAngles = computeAngles(item, origin);
		}
		else {
			Category cat = item.getTransform();
			origin.set(cat.m03, cat.m13, cat.m23);
			Matrix3 rot = new Matrix3(cat);
			this.baseAngles = Angles.toEuler(rot);
		}
	});

	JLabel lblSelectAnItem = new JLabel(strings[14]);
	panel_2.add(lblSelectAnItem, strings[53]);

	panel_2.add(comboBox, strings[1]);

	JButton btnMakeConstraint = new JButton(strings[56]);
	btnMakeConstraint.addActionListener(evt->{
		String name = (String) comboBox.getSelectedItem();
		Item2 item = this.itemsByName.get(name);
		PropertyMap props = new PropertyMap();

		if (item instanceof Attribute) {
			this.project.getController().unlink((Constraint) item);
			if (this.project.getController().getSelection() == null) {
				return;
			}

			this.project.getController().attach(
					(Attribute) item, this.project.getController().getSelection(), null);
			return;
		}

		if (item instanceof Dataset) {
			props.put(strings[33], item);
			if (this.project.getController().getSelection() != null) {
				this.project.getController().attach((Dataset) item,this.project.getController().getSelection());
			}


		}
		});
	panel_2.add(btnMakeConstraint, strings[6]);

	JButton btnItemDetails = new JButton(strings[42]);
	btnItemDetails.addActionListener((evt)->{
		showItemDetails(comboBox);
	});
	panel_2.add(btnItemDetails, strings[22]);

	JLabel measurementType = new JLabel(strings[30]);
	panel_2.add(measurementType, strings[39]);

	String[] mTypeArray = new String[]{"", "", ""};
	JComboBox comboBoxMType = new JComboBox(mTypeArray);
	panel_2.add(comboBoxMType, strings[46]);

	JLabel measurementTime = new JLabel(strings[20]);
	panel_2.add(measurementTime, strings[9]);

	valueField = new JTextField();
	panel_2.add(valueField, strings[16]);
	valueField.setColumns(10);
	valueField.setText("");;


	JComboBox comboBoxUnits_1 = new JComboBox(DurationUnit.values());

	panel_2.add(comboBoxUnits_1, strings[55]);

	JLabel measurementComment = new JLabel(strings[21]);
	panel_2.add(measurementComment, strings[38]);

	commentField = new JTextField();
	panel_2.add(commentField, strings[27]);
	commentField.setColumns(10);


	JButton addIndex = new JButton(strings[37]);
	addIndex.addActionListener((evt)->{
			int idx = tableModel.getRowCount();
			String name = (String) comboBox.getSelectedItem();
			Item2 item = this.itemsByName.get(name);
			double[] angles = new double[3];
			Normal3 pos = new Normal3();
			if (item instanceof Dataset) {
				angles = this.computeAngles(item, pos);
			} else {
				Category cat = item.getTransform();
				pos.set(cat.m03, cat.m13, cat.m23);
				Matrix3 rot = new Matrix3(cat);
				angles = Angles.toEuler(rot);
			}
			double value = Double.parseDouble(valueField.getText());
			double secs = DurationUnit.convert(value,
					(DurationUnit) comboBoxUnits_1.getSelectedItem());
			long duration = (long)secs;
			String comment = commentField.getText();

			String type = (String) comboBoxMType.getSelectedItem();
			float angle = 0.0f;
			if (type.equalsIgnoreCase("")) {
				angle = (float) ((float) angles[0] - this.baseAngles[0]);
			}
			else if (type.equalsIgnoreCase("")) {
				angle = (float) ((float) angles[1] - this.baseAngles[1]);
			}
			else if (type.equalsIgnoreCase("")) {
				angle = (float) ((float) angles[2] - this.baseAngles[2]);
			}

			Normal3 p = new Normal3();
			p.set(pos.x - this.origin.x,
					pos.y - this.origin.y, pos.z - this.origin.z);

			Measurement measure = new Measurement(
					idx, this.layer, p.x, p.y, p.z,
					angle, type, duration,
					comment);
			this.layer.addSample(measure);
			double x = measure.getPosition().x;
			double y = measure.getPosition().y;
			double z = measure.getPosition().z;
			Object[] rowValues = new Object[]{idx, x, y, z,
					(angle * 180f)/Math.PI,
					type, StringFormats.formatDuration(duration), comment};
			tableModel.addRow(rowValues);
			this.origin.set(pos);
			this.baseAngles = angles;
	});
	panel_2.add(addIndex, strings[45]);

	JScrollPane scrollPane = new JScrollPane();
	panel.add(scrollPane, strings[49]);

	Object[] columnNames =  new Object[] {strings[10], strings[2],  strings[48], strings[8],
	 strings[0], strings[32], strings[40], strings[31]};

	tableModel = new RowTableModel(this, null, columnNames);

	if (this.layer.getSamples().size() > 0) {
		Iterator iter = this.layer.getSamples().iterator();
		while (iter.hasNext()) {
			Measurement e = (Measurement)iter.next();
			double x = (double) e.getPosition().x;
			double y = (double) e.getPosition().y;
			double z = (double) e.getPosition().z;
			double av = e.getAngle();
			String t = e.getType();
			String c = e.getComment();
			Object[] arr = new Object[] {e.getIndex(), x,y,z, (av * 180f)/Math.PI,
			   t, StringFormats.formatDuration(e.getDuration()),c};
			tableModel.addRow(arr);
		}
	}
	table = new ObjectTable(this, tableModel);

	scrollPane.setViewportView(table);
	table.addMouseListener(new TableClickListener(this));



	JButton btnSave = new JButton(strings[12]);
	btnSave.addActionListener( (evt)->{
		this.layer.setName(nameText.getText());
		this.layer.commit();
		if (currentLayer == null) {
		if (this.getAllLayers() != null) {
			proj.addSection(this.layer);
			}
		}
		else {
		 // save the layer
		 this.project.saveSection(this.layer);
		}
		this.applyTransforms();
		setVisible(false);
	});


	JPanel panel_1 = new JPanel();
	panel.add(panel_1, strings[11]);
	panel_1.setLayout(new MigLayout("", strings[44], strings[57]));
	panel_1.add(btnSave, strings[47]);

	JButton btnCancel = new JButton(strings[58]);
	btnCancel.addActionListener( (evt)->{
		this.applyTransforms();
		setVisible(false);
	});
	panel_1.add(btnCancel, strings[7]);

	if (Counter.getCount() == 0) {
		int[] table = new int[5];
		ObjectListFrame.setKeyTable(table);
	}

}

private double[] computeAngles(Item2 item, Normal3 origin) {
	Category cat = ((Dataset)item).getRootNode().getMatrix();
	// the position comes from the local transform, the angles from the root node's matrix
	Category lcat = item.getLocalTransform();

	Matrix3 rot = new Matrix3(cat);
	origin.set(lcat.m03,lcat.m13,lcat.m23);
	double[] angles = Angles.toEuler(rot);
	return angles;
}

private void showItemDetails(JComboBox comboBox) {
	String name = (String) comboBox.getSelectedItem();
	Item2 item = this.itemsByName.get(name);
	Point32 p = new Point32();
	item.locate(p);
	double[] angles = new double[3];
	Normal3 pos = new Normal3();

	if (item instanceof Dataset) {
		angles = this.computeAngles(item, pos);
	} else {
		Category cat = item.getLocalTransform();
		pos.set(cat.m03, cat.m13, cat.m23);
		Matrix3 rot = new Matrix3(cat);
		angles = Angles.toEuler(rot);
	}

	Vector3 v = Crs.toWorld(pos.x,pos.y, pos.z);

	JFrame itemFrame = new JFrame(strings[25]);
	itemFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	itemFrame.getContentPane().setLayout(new MigLayout("", strings[43], strings[3]));

	JPanel panel_1 = new JPanel();

	panel_1.setLayout(new MigLayout("", strings[43], strings[13]));

	panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));

	itemFrame.getContentPane().add(panel_1, strings[34]);

	JLabel label = new JLabel(strings[50]);
	panel_1.add(label, strings[34]);

	JTextField txtX = new JTextField();
	txtX.setText("" + StringFormats.truncate3(v.x));
	txtX.setColumns(10);
	panel_1.add(txtX, strings[17]);

	JTextField txtY = new JTextField();
	txtY.setText("" + StringFormats.truncate3(v.y));
	txtY.setColumns(10);
	panel_1.add(txtY, strings[15]);

	JTextField txtZ = new JTextField();
	txtZ.setText("" + StringFormats.truncate3(v.z));
	txtZ.setColumns(10);
	panel_1.add(txtZ, strings[5]);

	JLabel label_1 = new JLabel(strings[41]);
	panel_1.add(label_1, strings[59]);

	JTextField txtAngleX = new JTextField();
	txtAngleX.setText("" + StringFormats.truncate3(angles[0] * 180.0 / Math.PI));
	txtAngleX.setColumns(10);
	panel_1.add(txtAngleX, strings[23]);

	JTextField txtAngleY = new JTextField();
	txtAngleY.setText("" + StringFormats.truncate3(angles[1] * 180.0 / Math.PI));
	txtAngleY.setColumns(10);
	panel_1.add(txtAngleY, strings[18]);

	JTextField txtAngleZ = new JTextField();
	txtAngleZ.setText("" + StringFormats.truncate3(angles[2] * 180.0 / Math.PI));
	txtAngleZ.setColumns(10);
	panel_1.add(txtAngleZ, strings[36]);


	itemFrame.pack();
	itemFrame.setVisible(true);
}

private void applyTransforms() {

	for (int i = 0; i < this.items.size(); i++) {
		Item2 item = this.items.get(i);
		Object state = this.savedStates.get(item.getName());
		Matrix3 m = new Matrix3();
		m.setIdentity();
		item.applyTransform(m, state,
			  true, true, true, true);
	}
}

@Override
public boolean handleKeyEvent(KeyEvent event) {

	switch (event.getKeyCode()) {
	  case KeyEvent.VK_CONTROL:
		  break;
	  default: return true;
	}

	return true;
}

@Override
public void mouseClicked(MouseEvent arg0) {

}

@Override
public void mouseEntered(MouseEvent arg0) {

}

@Override
public void mouseExited(MouseEvent arg0) {

}

@Override
public void mousePressed(MouseEvent arg0) {

}

@Override
public void mouseReleased(MouseEvent arg0) {

}


private static final String[] strings;

// decodes the packed UI strings when the class is loaded
static {
	String[] decoded = new String[60];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char chunkLength = '\f';
	int position = -1;
	outer:
	while (true) { if (packedLength <= 0) { strings = decoded; break; }
		int key = 117;
		position++;
		String chunk = packed.substring(position, position + chunkLength);
		int stage = -1;
		while (true) {
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 48;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			String value = new String(chars).intern();
			switch (stage) {
			case 0:
				decoded[count++] = value;
				if ((position += chunkLength) < packedLength) {
					chunkLength = packed.charAt(position);
					break;
				}
				strings = decoded;
				break outer;
			default:
				decoded[count++] = value;
				if ((position += chunkLength) < packedLength) {
					chunkLength = packed.charAt(position);
					continue outer;
				}
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u0007';
				position = -1;
				break;
			}
			key = 95;
			position++;
			chunk = packed.substring(position, position + chunkLength);
			stage = 0;
		}
	}
}
}
