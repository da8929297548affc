package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SequenceEditorPanel extends EditorDialog {

	JTable table;
	ItemEditPanel entryPanel = null;
	DefaultTableModel tableModel;
	EntryRegistry sequence;
	ArrayList<Entry> pendingEntries = new ArrayList<Entry>();
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	private geometry.Vector3 position = new geometry.Vector3();
	private final EventListenerList listeners = new EventListenerList();
	private ButtonGroup radioGroup = null;
	private JPanel detailsPanel;
	JPanel formPanel;

	private static final String[] labels;

	static {
		String[] decoded = new String[71];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		setInstances(null);
		int key = 108;
		boolean lastPart = false;
		int pos = -1;

		// each chunk is prefixed by its length; a second block follows with its own key
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decrypt(packed.substring(pos, pos + chunkLength), key);

			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}

			if (lastPart) {
				break;
			}

			packed = "";
			packedLength = "".length();
			chunkLength = '\u0011';
			pos = -1;
			key = 111;
			lastPart = true;
		}

		labels = decoded;
	}

	// Decodes one chunk of the string table.
	private static String decrypt(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;

		do {
			int mask;

			switch (i % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 98;
					break;
			}

			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);

		return new String(chars).intern();
	}
	
	public ArrayList<EntryRegistry> getTracks() {
		return project.getSequences();
	}
	
	public JRadioButton getSelectedRadio() {
		JRadioButton rb = null;
		boolean b = getInstances() == null;
		Enumeration<AbstractButton> buttons = radioGroup.getElements();

		// while instances are set, the first element is taken without checking
		for (boolean unchecked = !b; unchecked || buttons.hasMoreElements(); unchecked = false) {
			AbstractButton button = buttons.nextElement();
	
			if (!button.isSelected()) {
				continue;
			}
			
			return (JRadioButton) button;
		}
		
		return rb;
	}
	
	public void addSequenceListener(SequenceListener listener) {
		boolean b = getInstances() == null;
		SequenceListener[] seqListeners = listeners.getListeners(SequenceListener.class);
		boolean unchecked = !b;

		for (int i = 0; unchecked || i < seqListeners.length; i++) {
			unchecked = false;

			if (seqListeners[i] == listener) {
				return;
			}
		}

		listeners.add(SequenceListener.class, listener);
	}

	public void removeSequenceListener(SequenceListener listener) {
		listeners.remove(SequenceListener.class, listener);
	}

	public SequenceListener[] getSequenceListeners() {
		return listeners.getListeners(SequenceListener.class);
	}

	public SequenceEditorPanel(String title, MainWindow mainWindow, EntryRegistry track) {
		super(title, mainWindow, (byte) 6);
		this.sequence = track;

		if (this.sequence == null) {
			geometry.Matrix4 t0 = new geometry.Matrix4();
			t0.setIdentity();
			this.sequence = new EntryRegistry(project, Integer.toString((getTracks() != null ? getTracks().size() : 0) + 1),
					"", 0L, t0);
			geometry.Matrix4 t = new geometry.Matrix4();
			t.setIdentity();
			this.sequence.setTransform(t);
		}

		initialize();
	}

	@Override
	protected void initLayout() {
		this.headerPanel = new HeaderPanel2(this, (byte) 7);
		this.contentPanel.add(this.headerPanel, labels[7]);
		buildContent();
	}

	@Override
	protected void save() {
		boolean b = getInstances() == null;
		this.okButton.setName(labels[36]);

		if (this.sequence.getEntries().size() != 0 || this.pendingEntries.size() != 0 || JOptionPane.showConfirmDialog(this,
				labels[35], labels[10], 0) != 1) {
			
			applyFields();
			sequence.addEntries(this.pendingEntries);

			if (!project.getSequences().contains(this.sequence)) {
				if (this.getTracks() != null) {
					project.addSequence(this.sequence);
	
					if (!b) {
						project.updateSequence(this.sequence);
					}
				}
			} else {
				project.updateSequence(this.sequence);
			}
	
			setVisible(false);
		}
	}

	@Override
	protected void cancel() {
		if (JOptionPane.showConfirmDialog(this, labels[23], labels[59], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	private void applyFields() {
		boolean b = getInstances() == null;
		sequence.setName(nameField.getText());

		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		
		geometry.Vector3 north = Crs.toLocal(x, y, z);
		geometry.Vector3 local = new geometry.Vector3(north);
		geometry.Matrix4 world = new geometry.Matrix4();
		world.setIdentity();
		world.m03 = local.x;
		world.m13 = local.y;
		world.m23 = local.z;
		sequence.setTransform(world);

		Iterator<EntryRecord> iterator = this.sequence.getEntries().iterator();

		for (boolean unchecked = !b; unchecked || iterator.hasNext(); unchecked = false) {
			Entry e = (Entry) iterator.next();
			e.getMatrix();
			e.update();
		}

		if (getSelectedRadio().getText() == labels[16]) {
			this.sequence.setType(SequenceType.valueOf(labels[69]));

			if (b) {
				return;
			}
		}

		this.sequence.setType(SequenceType.valueOf(labels[44]));
	}

	public void buildTablePanel(JPanel parent, JPanel tablePanel) {
		boolean b = getInstances() == null;
		
		parent.add(tablePanel, labels[41]);
		tablePanel.setLayout(new MigLayout("", labels[56], labels[21]));
		tablePanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), labels[61], TitledBorder.CENTER,
						TitledBorder.TOP, null, null));

		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, labels[38]);

		Object[] columns = { labels[24], labels[63], labels[60], labels[0], labels[33], labels[49], labels[66],
				labels[25] };
		tableModel = new RowTableModel(this, null, columns);

		if (this.sequence.getEntries().size() > 0) {
			Iterator<EntryRecord> iterator = this.sequence.getEntries().iterator();

			for (boolean unchecked = !b; unchecked || iterator.hasNext(); unchecked = false) {
				EntryRecord i = iterator.next();

				try {
					addEntryRow((Entry) i);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}
			}
		}

		table = new ObjectTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new EntryMouseListener(this));
	}

	public void buildSettingsPanel(JPanel panel) {
		panel.setLayout(new MigLayout("", labels[45],
				labels[55]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), labels[15],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		this.detailsPanel = new JPanel();
		this.detailsPanel.setLayout(new MigLayout("", labels[56], labels[21]));
		panel.add(this.detailsPanel, labels[3]);

		JCheckBox chckbxEdit = new JCheckBox(labels[31]);
		panel.add(chckbxEdit, labels[6]);
		chckbxEdit.addActionListener(new CheckBoxListener(this, panel));

		this.formPanel = new FormPanel(getFormModel(), null);
		this.formPanel.setLayout(new MigLayout("", labels[56], labels[21]));
		panel.add(this.formPanel);
		this.addNameField(this.detailsPanel);
		this.addPositionFields(formPanel, true);
	}

	private void addNameField(JPanel panel) {
		JLabel lblName = new JLabel(labels[22]);
		panel.add(lblName, labels[42]);

		nameField = new JTextField();
		nameField.setText(sequence.getName());
		panel.add(nameField, labels[64]);
		nameField.setColumns(10);
	}

	private void addPositionFields(JPanel panel, boolean editable) {
		JLabel lblPosition = new JLabel(labels[26]);
		boolean b = getInstances() == null;
		lblPosition.setEnabled(editable);
		panel.add(lblPosition, labels[42]);

		geometry.Matrix4 pos0 = sequence.getTransform();
		geometry.Vector3 pos1 = new geometry.Vector3();
		Artifact doc0 = Application.current();

		if (pos0 != null) {
			pos1 = Crs.toWorld(pos0.getM03(), pos0.getM13(), pos0.getM23());
		}

		position = new geometry.Vector3(pos1.x, pos1.y, pos1.z);

		xField.setEnabled(editable);
		panel.add(xField, labels[20]);
		xField.setColumns(10);
		xField.setText(position.x + "");
		ChangeListener listener = event -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText(StringFormats.truncate3(position.x) + "");
			notifyPositionChanged();
		};

		Bindings.addChangeListener(xField, listener);

		yField.setEnabled(editable);
		panel.add(yField, labels[67]);
		yField.setColumns(10);
		yField.setText(position.y + "");
		ChangeListener listener1 = event -> {
			position.y = Float.parseFloat(yField.getText());
			yDisplay.setText(StringFormats.truncate3(position.y) + "");
			notifyPositionChanged();
		};
		Bindings.addChangeListener(yField, listener1);

		zField.setEnabled(editable);
		panel.add(zField, labels[68]);
		zField.setColumns(10);
		zField.setText(position.z + "");
		ChangeListener listener2 = event -> {
			position.z = Float.parseFloat(zField.getText());
			zDisplay.setText(StringFormats.truncate3(position.z) + "");
			notifyPositionChanged();
		};
		Bindings.addChangeListener(zField, listener2);

		JLabel lblRendererType = new JLabel(labels[4]);
		lblRendererType.setEnabled(editable);
		panel.add(lblRendererType, labels[29]);

		JRadioButton standard = new JRadioButton(labels[39]);
		JRadioButton cM = new JRadioButton(labels[46]);

		if (this.sequence.getType() == SequenceType.Sequenceur_Camera) {
			cM.setSelected(true);

			if (!b) {
				standard.setSelected(true);
			}
		} else {
			standard.setSelected(true);
		}

		radioGroup = new ButtonGroup();
		radioGroup.add(standard);
		radioGroup.add(cM);
		standard.setEnabled(editable);
		cM.setEnabled(editable);
		panel.add(standard, labels[57]);
		panel.add(cM, labels[43]);
	}

	public void addEntryPanel(JPanel itemsPanel, JPanel entryPanel) {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", labels[56], labels[21]));
		itemsPanel.add(panel, labels[29]);
		this.entryPanel = new ItemEditPanel(this, new Entry(sequence, project));
		this.addSequenceListener(this.entryPanel);
		this.addEditorListener(this.entryPanel);
		super.annotations.add(this.entryPanel);
		panel.add(this.entryPanel, labels[19]);
		this.addNewEntryButton(panel);
	}

	private void addNewEntryButton(JPanel panel) {
		JButton addButton = new JButton(labels[40]);
		addButton.addActionListener(event -> {
			Entry i = new Entry(sequence, project);
			entryPanel.setEntry(i);
			int idx = tableModel.getRowCount() + 1;
			i.setId(idx + "");
			addEntryRow(i);
			pendingEntries.add(i);
		});
		panel.add(addButton, labels[65]);
	}

	private void addEntryRow(Entry t) {
		String id = t.getId();
		String name = t.getName();
		String type = t.getCategory().getLabel();
		String geoType = t.getGeometry() != null ? t.getGeometry().getTypeName() : "";
		String area = t.getGeometry() != null ? String.valueOf(StringFormats.truncate3(t.getGeometry().getArea())) : "";
		String volume = t.getVolume();
		String length = t.getLength();
		String imageId = t.getImageId() != null ? t.getImageId() : "";
		Object[] row = { id, name, type, geoType, area, volume, length, imageId };
		tableModel.addRow(row);
	}

	@Override
	public String getSummary() {
		String longest = labels[11];
		boolean b = getInstances() == null;

		String summary = labels[51] + labels[8];

		if (longest != null) {
			summary += labels[37] + (longest) + labels[48];
		}

		summary += labels[9];
		summary += labels[62];
		summary += labels[52];
		summary += labels[17];
		summary += labels[50];
		summary += labels[12];
		summary += labels[53];
		summary += labels[30];
		summary += labels[34];
		summary += labels[5];
		summary += labels[27];
		summary += labels[30];
		summary += labels[58];
		summary += labels[18];
		summary += labels[13];
		summary += labels[30];
		summary += labels[28];
		summary += labels[1];
		summary += labels[30];
		summary += labels[32];
		summary += labels[2];
		summary += labels[30];
		summary += labels[70];
		summary += labels[47];

		if (!b) {
			Counter.setCount(Counter.getCount() + 1);
		}

		return summary;
	}

	private void notifyPositionChanged() {
		boolean b = getInstances() == null;
		PositionEvent event = new PositionEvent();
		event.put(labels[14], position);

		SequenceListener[] seqListeners = this.getSequenceListeners();
		boolean unchecked = !b;

		for (int i = 0; unchecked || i < seqListeners.length; i++) {
			unchecked = false;
			seqListeners[i].handleEvent(event);
		}
	}

	private void notifyPositionChangedIfSet() {
		boolean b = getInstances() == null;

		if (this.getItems() != null && this.getItems().length > 0) {
			PositionEvent event = new PositionEvent();
			event.put(labels[54],
					position);

			SequenceListener[] seqListeners = this.getSequenceListeners();
			boolean unchecked = !b;

			for (int i = 0; unchecked || i < seqListeners.length; i++) {
				unchecked = false;
				seqListeners[i].handleEvent(event);
			}
		}
	}
	
	private static Counter[] instances;
	
	public static void setInstances(Counter[] instances) {
		SequenceEditorPanel.instances = instances;
	}
	
	public static Counter[] getInstances() {
		return instances;
	}
	
}
