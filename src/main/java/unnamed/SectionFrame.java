package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class SectionFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField textField;
	JTable table;
	private Project2 project = null;
	public Project2 getProject() {
		return project;
	}

	public void setProject(Project2 project) {
		this.project = project;
	}

	public ArrayList<Section> getSections() {
		return project.getSections();
	}
	DefaultTableModel tableModel;
	Section section = null;
	HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

    /**
     * Launch the application.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new StartupTask());
    }

    /**
     * Create the frame.
     */
	public SectionFrame(Project2 project, Section section) {
		super();

		int[] mode = Flags.get();

		this.project = project;
		this.section = section;

		setAlwaysOnTop(true);
		if (this.section == null) {
			String sectionName = strings[59]
					+ ((getSections() != null ? getSections().size() : 0) + 1);
			this.section = new Section(project, 1 + (getSections() != null ? getSections()
					.size() : 0), sectionName);
		}
		setTitle((section == null ? strings[80]
				: strings[85]) + strings[18]);
		setBounds(100, 100, 450, 300);

		setPreferredSize(new Dimension(500, 700));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[65],
				strings[35]));
		
		addWindowFocusListener(new WindowFocusHandler(this, project));

		if (project != null) {
			project.refresh();
		}

		JPanel panelName = new JPanel();
		panelName.setLayout(new MigLayout("", strings[51], strings[22]));
		panelName.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[46],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JPanel panelZones = new JPanel();
		panelZones.setLayout(new MigLayout("", strings[51], strings[26]));
		panelZones.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[69],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));

		contentPanel.add(panelName, strings[3]);
		contentPanel.add(panelZones, strings[4]);

		JLabel lblSectionName = new JLabel(strings[24]);
		panelName.add(lblSectionName, strings[25]);
		final JTextField fldSectionName = new JTextField();
		fldSectionName.setText(this.section.getName());
		fldSectionName.setColumns(10);
		panelName.add(fldSectionName, strings[17]);

		JLabel lblSampleLabel = new JLabel(strings[23]);
		panelZones.add(lblSampleLabel, strings[25]);

		final JTextField fldX = new JTextField();
		fldX.setText("");
		fldX.setColumns(10);
		panelZones.add(fldX, strings[28]);

		final JTextField fldY = new JTextField();
		fldY.setText("");
		fldY.setColumns(10);
		panelZones.add(fldY, strings[36]);

		final JTextField fldZ = new JTextField();
		fldZ.setText("");
		fldZ.setColumns(10);
		panelZones.add(fldZ, strings[64]);

		JLabel lblAngle = new JLabel(strings[42]);
		panelZones.add(lblAngle, strings[88]);

		final JTextField fldAngle = new JTextField();
		fldAngle.setText("");
		fldAngle.setColumns(10);
		panelZones.add(fldAngle, strings[89]);

		String[] defaultScanTypes = {"","",""};

		final JComboBox cSampleType = new JComboBox(defaultScanTypes);
		panelZones.add(cSampleType, strings[74]);

		JLabel lblDuration = new JLabel(strings[15]);
		panelZones.add(lblDuration, strings[33]);

		final JTextField fldDuration = new JTextField();
		fldDuration.setText("");
		fldDuration.setColumns(10);
		panelZones.add(fldDuration, strings[7]);

		final JComboBox<DurationUnit> cUnits = new JComboBox<DurationUnit>(
				DurationUnit.values());
		cUnits.setSelectedItem(DurationUnit.SECONDS);
		panelZones.add(cUnits, strings[87]);

		JLabel lblNotes = new JLabel(strings[70]);
		panelZones.add(lblNotes, strings[62]);

		final JTextField fldNotes = new JTextField();
		fldNotes.setText("");
		fldNotes.setColumns(10);
		panelZones.add(fldNotes, strings[66]);

		JButton btnAdd = new JButton(strings[27]);
		btnAdd.addActionListener((event) -> {

			int id = tableModel.getRowCount() + 1;
			double x = Double.parseDouble(fldX.getText());
			double y = Double.parseDouble(fldY.getText());
			double z = Double.parseDouble(fldZ.getText());
			Vector3 v = Crs.toLocal(x, y, z);
			double angleDeg = Double.parseDouble(fldAngle.getText());
			double angle = (angleDeg * Math.PI) / 180;
			String sampleType = (String) cSampleType.getSelectedItem();
			double duration_d = Double.parseDouble(fldDuration.getText());
			DurationUnit unit = (DurationUnit) cUnits.getSelectedItem();
			long dur = (long) (DurationUnit.convert(duration_d, unit));
			String notes = fldNotes.getText();

			Measurement s = new Measurement(id, this.section, (float) v.x, (float) v.y,
					(float) v.z, (float) angle, sampleType, dur, notes);
			this.section.addSample(s);

			Object[] data = new Object[] { id, x, y, z, angleDeg, sampleType,
					StringFormats.formatDuration(dur), notes };
			tableModel.addRow(data);

			fldX.setText("");
			fldY.setText("");
			fldZ.setText("");
			fldAngle.setText("");
			cSampleType.setSelectedItem("");
			fldDuration.setText("");
			cUnits.setSelectedItem(DurationUnit.SECONDS);
			fldNotes.setText("");

		});
		panelZones.add(btnAdd, strings[67]);

		JSeparator separator = new JSeparator();
		panelZones.add(separator, strings[20]);

		JSeparator separator_1 = new JSeparator();
		panelZones.add(separator_1, strings[21]);

		JPanel panelTable = new JPanel();
		final JScrollPane scrollPane = new JScrollPane();
		panelTable.setLayout(new MigLayout("", strings[51], strings[26]));
		panelTable.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[45],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));

		panelTable.add(scrollPane, strings[81]);
		contentPanel.add(panelTable, strings[32]);

		String[] columns = new String[] {
				strings[13], strings[82],
				strings[56],
				strings[52],
				strings[72],
				strings[68], strings[39], strings[19] };

		if (mode != null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}

		for (int i = 0; i < columns.length; ++i)
			indexMap.put(columns[i].toString(), i);

		tableModel = new RowTableModel(this, null, columns);

		if (this.section.getSamples().size() > 0) {

			for (Measurement s : this.section.getSamples()) {

				Vector3 pos = Crs.toWorld(s.getPosition().x,
						s.getPosition().y, s.getPosition().z);
				String ty = s.getType();
				double deg = (double) s.getAngle();
				deg = deg * 180 / Math.PI;
				Object[] data = new Object[] { s.getIndex(), pos.x,
						pos.y, pos.z, deg, ty,
						StringFormats.formatDuration(s.getDuration()), s.getComment() };
				tableModel.addRow(data);

			}

		}

		table = new ObjectTable(this, tableModel);
		
		
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableClickListener(this));

		JPanel panel_4 = new JPanel();
		contentPanel.add(panel_4, strings[31]);

		JButton btnCancel = new JButton(section == null ? strings[1] : strings[34]);
		btnCancel.addActionListener((e) -> {
			int[] modeD = Flags.get();
			if(this.section.getSamples().size()==0) {
				StringBuilder sb = new StringBuilder(strings[16]).append(section==null? strings[83] : strings[0]);
				sb.append(strings[37]);
				int selection = JOptionPane.showConfirmDialog(this, sb.toString(), (section == null ? strings[44] : strings[79]) + strings[49], JOptionPane.YES_NO_OPTION);
				if(selection==JOptionPane.NO_OPTION) {
					return;
				}
			}
			
			this.section.setName(fldSectionName.getText());
			this.section.commit();
			
			if(section==null) {
				if(getSections()!=null) {
					project.addSection(this.section);
					if(modeD!=null) {
						this.project.saveSection(this.section);
					}
				}
				
			} else {
				this.project.saveSection(this.section);
			}
			
			this.setVisible(false);
		});
		panel_4.setLayout(new MigLayout("", strings[53], strings[84]));
		panel_4.add(btnCancel, strings[11]);

		JButton btnOK = new JButton(strings[8]);
		btnOK.addActionListener((event) -> {
			this.setVisible(false);
		});
		panel_4.add(btnOK, strings[40]);
		
		Messages preview = null;
		
		preview = new Messages(null, buildReport());
		
		JButton btnPreview = null;
		
		btnPreview = ButtonFactory.createButton(
				null, strings[63], strings[63], 
				strings[63], strings[63], strings[55], 
				null, new ToggleAction(this, ""),
				preview, 32);
	
		btnPreview.setSelected(false);
		panel_4.add(btnPreview, strings[60]);

	}

	public String buildReport() {
		String fragment = strings[38];
		String s = strings[73] + strings[54];
		if (fragment != null) {
			s += strings[5] + fragment + strings[14];
		}
		s += strings[30];
		s += strings[29];
		s += strings[61];
		s += strings[48];
		s += strings[57];
		s += strings[9];
		s += strings[71];
		s += strings[47];
		s += strings[90];
		s += strings[50];
		s += strings[78];
		s += strings[41];
		s += strings[47];
		s += strings[2];
		s += strings[75];
		s += strings[86];
		s += strings[12];
		s += strings[77];
		s += strings[58];
		s += strings[10];
		s += strings[43];
		s += strings[47];
		s += strings[6];
		s += strings[76];
		return s;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		
		switch (event.getKeyCode()) {
		
        case KeyEvent.VK_CONTROL:
            return true;
            
		default:
			break;
		}
		
		
		return true;
	}

	
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	
	//string data
	private static final String[] strings;
	// decodes the length-prefixed, xor-masked string table in two passes
	static {
	String[] decoded = new String[91];
	int count = 0;
	String data = "";
	int dataLength = "".length();
	char chunkLength = '\t';
	int offset = -1;
	int key = 89;
	boolean secondPass = false;
	while (dataLength > 0) {
	offset++;
	char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
	int index = 0;
	do {
	int mask;
	switch (index % 7) {
	case 0:
	mask = 38;
	break;
	case 1:
	mask = 94;
	break;
	case 2:
	mask = 20;
	break;
	case 3:
	mask = 101;
	break;
	case 4:
	mask = 12;
	break;
	case 5:
	mask = 89;
	break;
	default:
	mask = 115;
	}
	chars[index] = (char) (chars[index] ^ (key ^ mask));
	index++;
	} while (index < chars.length);
	decoded[count++] = new String(chars).intern();
	if ((offset += chunkLength) < dataLength) {
	chunkLength = data.charAt(offset);
	continue;
	}
	if (secondPass) {
	break;
	}
	data = "";
	dataLength = "".length();
	chunkLength = '\u000e';
	offset = -1;
	key = 123;
	secondPass = true;
	}
	strings = decoded;
	}

}
