/*
 * Builds an always-on-top Swing window for editing one schedule Entry: a name field, controls for
 * composing new ScheduleSlot rows from a name, a flag and two date-time pickers, a table of the
 * schedule's slots, and a row of action and help buttons. The constructor links the frame to the
 * main window's data hub and lays out empty titled panels, and init() must be called afterwards to
 * fill them. The entry handler appends each new slot both to the schedule's entry list and to
 * tableModel, which keeps the list and the table in step. Visible text and layout constraints come
 * from the static strings table, and the static build mode decides how the pickers are seeded.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ScheduleFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField textField;
	protected JTable table;

	protected Project2 context;
	protected App app;
	protected DefaultTableModel tableModel;
	protected MainWindow mainWindow;
	protected Folder folder;
	protected Entry schedule;
	protected HashMap<String, Entry> schedules;
	protected JComboBox comboBox;
	protected JTextField nameField;
	protected DateTimePickerDialog startPicker;
	protected DateTimePickerDialog endPicker;
	protected JTextField entryNameField;
	protected JPanel buttonPanel;
	protected JPanel mainPanel;
	protected JPanel inputPanel;
	protected JPanel entryPanel;
	protected JScrollPane tableScrollPane;
	protected JPanel tablePanel;
	private JScrollPane scrollPane;
	protected JCheckBox flagCheckBox;
	
	/**
	 * Process-wide mode returned by getMode(). The constructor copies it once, so a later setMode
	 * call affects only frames built after it.
	 */
	private static int build = 0;

	/**
	 * Starts the UI on the Swing event dispatch thread through AppLauncher, as Swing requires.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher());
	}

	public Project2 getContext() {
		return context;
	}

	public void setContext(Project2 project) {
		this.context = project;
	}

	public HashMap<String, Entry> getSchedules() {
		return this.schedules;
	}

	/**
	 * Delegates to context, so it needs a non-null context, which the constructor normally takes
	 * from the main window's data hub.
	 */
	public ArrayList<Folder> getPeriods() {
		return this.context.getFolders();
	}

	/**
	 * Needs a non-null mainWindow whose data hub is non-null, because both are dereferenced at
	 * once. The schedule may be null, in which case folder stays null. Only the empty panel layout
	 * is built here; callers finish the frame with init().
	 */
	public ScheduleFrame(String title, MainWindow mainWindow, Entry schedule) {
		int compile = 0;
		this.context = null;
		this.app = null;
		// Snapshot of the static mode, used below to choose how the pickers are seeded.
		compile = getMode();
		schedules = new HashMap<String, Entry>();

		this.buttonPanel = new JPanel();
		this.mainWindow = mainWindow;
		int compileC = compile;
		this.context = this.mainWindow.getDataHub();
		this.app = this.context.getApp();
		this.schedule = schedule;
		if (this.schedule != null) {
			this.folder = this.schedule.getFolder();
		}
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		// contentPanel sits inside a scroll pane that becomes the content pane, so a frame smaller
		// than the layout scrolls instead of clipping.
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[3], strings[57]));
		
		if (folder != null) {
			this.startPicker = new DateTimePickerDialog(2, folder.getCalendar().getTime(), false);
			this.endPicker = new DateTimePickerDialog(2, folder.getCalendar().getTime(), false);
		}
		// With a folder and mode 0, the pickers keep the folder's calendar time from the block
		// above. With no folder, or any non-zero mode, default pickers replace them. For example,
		// mode 3 with a folder builds both pairs and keeps the second.
		if (folder == null || compileC != 0) {
			startPicker = new DateTimePickerDialog(2, false);
			this.endPicker = new DateTimePickerDialog(2, false);
		}

		mainPanel = new JPanel();
		contentPanel.add(this.mainPanel, strings[59]);
		mainPanel.setLayout(new MigLayout("", strings[3], strings[41]));

		this.inputPanel = new JPanel();
		this.inputPanel.setLayout(new MigLayout("", strings[3], strings[41]));
		this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[37], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		this.mainPanel.add(this.inputPanel, strings[35]);

		this.entryPanel = new JPanel();
		this.entryPanel.setLayout(new MigLayout("", strings[3], strings[41]));
		this.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[22], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		this.mainPanel.add(this.entryPanel, strings[58]);

		this.tablePanel = new JPanel();
		this.tablePanel.setLayout(new MigLayout("", strings[3], strings[41]));
		this.tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[53], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		this.tableScrollPane = new JScrollPane();
		this.tablePanel.add(this.tableScrollPane, strings[35]);
		this.mainPanel.add(this.tablePanel, strings[55]);
		buttonPanel.setLayout(new MigLayout("", strings[7], strings[50]));
		contentPanel.add(buttonPanel, strings[19]);

		addWindowFocusListener(new WindowFocusHandler(this));
		// validate() lays out the newly added panels, and repaint(50) requests a repaint within 50
		// ms.
		validate();
		this.repaint(50);
	}

	/**
	 * Must follow the constructor. Each call adds another full set of controls and a new table, so
	 * calling it twice duplicates the form.
	 */
	public void init() {
		this.buildPanels();
		this.buildButtons();
	}

	/**
	 * buildTable assigns tableModel, which the entry button's handler reads when clicked, not when
	 * it is created.
	 */
	protected void buildPanels() {
		this.addNameField();
		this.addEntryControls();
		this.buildTable();
	}

	protected void addNameField() {
		JLabel label = new JLabel(strings[51]);
		inputPanel.add(label, strings[45]);
		
		nameField = new JTextField();
		
		if(schedule != null) {
			nameField.setText(schedule.getName());
		} else {
			nameField.setText("");
		}
		inputPanel.add(nameField, strings[9]);
		nameField.setColumns(10);
		
	}

	protected void addEntryControls() {
		JLabel label = new JLabel(strings[14]);
		entryPanel.add(label, strings[31]);
		
		entryNameField = new JTextField();
		
		entryNameField.setText("");
		
		entryPanel.add(entryNameField, strings[26]);
		entryNameField.setColumns(10);
		
		JPanel pickerPanel = new JPanel();
		pickerPanel.setLayout(new MigLayout("", strings[63], strings[25]));
		
		label = new JLabel(strings[0]);
		entryPanel.add(label, strings[47]);
		
		// The flag checkbox starts selected. FlagToggleListener is given pickerPanel together with
		// this frame.
		flagCheckBox = new JCheckBox(strings[72], true);
		entryPanel.add(flagCheckBox, strings[32]);
		
		flagCheckBox.addActionListener(new FlagToggleListener(this, pickerPanel));
		
		JButton button = new JButton(strings[54]);
		button.addActionListener(event -> {
			startPicker.setVisible(true);
		});
		pickerPanel.add(button, strings[36]);
		
		button = new JButton(strings[62]);
		button.addActionListener(event -> {
			endPicker.setVisible(true);
		});
		pickerPanel.add(button, strings[12]);
		
		button = new JButton(strings[52]);
		// Builds one slot from the current fields. Its id is one past the current entry count, so
		// a schedule holding 3 entries gives id "4". It needs a non-null schedule and a selected
		// date in both pickers. The slot goes into the schedule's list first, and then a row with
		// the cells id, name, flag text, start and end is appended to tableModel.
		button.addActionListener(event -> {
			String name = entryNameField.getText();
			boolean flag = flagCheckBox.isSelected();
			Date start = startPicker.getSelectedDate();
			Date end = endPicker.getSelectedDate();
			long duration = end.getTime() - start.getTime();
			ScheduleSlot newEntry = new ScheduleSlot(String.valueOf((schedule.getEntries().size() + 1)), name, schedule.getCalendar().getTimeInMillis(),
					flag, start.getTime(), end.getTime());
			schedule.getEntries().add(newEntry);
			Object[] row = {newEntry.getId(), newEntry.getName(), String.valueOf(newEntry.getFlag()),
					DateTimeUtil.formatDateWithPattern(new Date(newEntry.getStart()), strings[67]), 
					DateTimeUtil.formatDateWithPattern(new Date(newEntry.getEnd()), strings[17])};
			tableModel.addRow(row);
		});
		entryPanel.add(button, strings[43]);
		
		JSeparator separator = new JSeparator();
		entryPanel.add(separator, strings[56]);
		
		separator = new JSeparator();
		entryPanel.add(separator, strings[13]);
		
	}

	protected void buildTable() {
		Object[] names = this.columnNames();
		
		// tableModel must exist before loadRows runs, because loadRows adds its rows into it.
		this.tableModel = new RowTableModel(this, null, names);
		this.loadRows();
		
		this.table = new ObjectTable(this, tableModel);
	
		this.tableScrollPane.setViewportView(this.table);
		
		this.addTableListeners();
	}

	protected void addTableListeners() {
		this.table.addMouseListener(new TableClickListener(this));
	}

	/**
	 * Copies each existing entry into a row. Entries are cast to ScheduleSlot, so an element of
	 * any other type throws ClassCastException. A null or empty schedule adds nothing.
	 */
	protected void loadRows() {
		if (this.schedule != null && this.schedule.getEntries().size() > 0) {
			Iterator iterator = this.schedule.getEntries().iterator();
			while (iterator.hasNext()) {
				ScheduleSlot item = (ScheduleSlot) iterator.next();
				Object[] row = { item.getId(), item.getName(),
						String.valueOf(item.getFlag()),
						DateTimeUtil.formatDateWithPattern(new Date(item.getStart()),
								strings[17]),
								DateTimeUtil.formatDateWithPattern(new Date(item.getEnd()),
										strings[17]) };
				tableModel.addRow(row);
			}
		}
	}

	/**
	 * Five headers, matching the five cells of every row built in loadRows and in the entry
	 * handler.
	 */
	protected Object[] columnNames() {
		Object[] names = { strings[61], strings[64], strings[46], strings[60], strings[4] };
		return names;
	}

	protected void buildButtons() {
		// buttonPanel was already added in the constructor. Swing removes a component from its
		// current parent before adding it again, so these constraints replace the earlier ones.
		contentPanel.add(buttonPanel, strings[34]);
		this.addActionButtons();
		this.addHelpButton();
	}

	protected void addActionButtons() {
		JButton button = new JButton(strings[21]);
		// Saving writes only the name back, and it needs a non-null schedule. Slots were already
		// added to the schedule as they were created, and the second button only hides the frame
		// without removing them.
		button.addActionListener(event -> {
			schedule.setName(nameField.getText());
			this.setVisible(false);
		});
			buttonPanel.add(button, strings[44]);
		button = new JButton(strings[23]);
		button.addActionListener(event -> {
			this.setVisible(false);
		});
			buttonPanel.add(button, strings[2]);
	}

	/**
	 * One resource string fills all four image slots of the button. ToggleAction toggles it, and
	 * Messages carries the text from buildHelpText. The value 32 is passed unchanged to
	 * ButtonFactory.
	 */
	private void addHelpButton() {
		String tooltip = "";
		String imagefile = "";
		int mode = 32;
		String resource = strings[6];
		String caption = strings[20];
		Messages messages = new Messages(null, buildHelpText());
		JButton button = ButtonFactory.createButton(null, resource, resource, resource, resource, caption, null, new ToggleAction(this, ""),
				messages, mode);
		button.setSelected(false);
		buttonPanel.add(button, strings[18]);
	}

	/**
	 * Concatenates a fixed sequence of table entries. Entry 71, wrapped by entries 38 and 70, is
	 * inserted only when it is non-null, and entry 65 recurs between sections.
	 */
	public String buildHelpText() {
		String a = strings[71];
		String b = strings[69];
		b += strings[40];

		if (a != null) {
			b += strings[38] + a + strings[70];
		}
		b += strings[33];
		b += strings[5];
		b += strings[8];
		b += strings[49];
		b += strings[11];
		b += strings[68];
		b += strings[1];
		b += strings[65];
		b += strings[48];
		b += strings[28];
		b += strings[16];
		b += strings[65];
		b += strings[10];
		b += strings[15];
		b += strings[39];
		b += strings[65];
		b += strings[24];
		b += strings[30];
		b += strings[65];
		b += strings[27];
		b += strings[29];
		b += strings[65];
		b += strings[66];
		b += strings[42];
		return b;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * These listener methods do nothing; table clicks go to the TableClickListener added in
	 * addTableListeners.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * Maps the current mode to a code: mode 0 gives 67, and any other mode gives 0.
	 */
	public static int modeCode() {
		
			if (getMode() == 0) {
				return 67;
			} else {
				return 0;
			}
	}
	
	public static void setMode(int currentMode) {
		ScheduleFrame.build = currentMode;
	}
	
	public static int getMode() {
		return ScheduleFrame.build;
	}

	/**
	 * Filled by the static initializer below during class initialization, before any constructor
	 * runs. Every label and layout constraint in this class indexes into its 73 slots, 0 to 72.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: every chunk is XOR-ed with its part's key and a seven-value cycle
		String[] decoded = new String[73];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 18;
		int position = -1;
		int key = 46;
		boolean lastPart = false;
		// Sets the mode to 0 during class initialization, after the field initializer has already
		// run.
		setMode(0);
		while (dataLength > 0) {
			position++;
			// A chunk covers chunkLength characters starting one past the length character that
			// precedes it.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 126;
					break;
				}
				// Each character is XOR-ed with the key and the cycle value for its index modulo
				// 7, so index 8 uses the same cycle value as index 1.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// The character that follows a chunk holds the next chunk's length.
				chunkLength = data.charAt(position);
				continue;
			}
			// When the second part runs out the loop ends. When the first part runs out, the loop
			// switches to the second part's data, key and first chunk length.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 15;
			lastPart = true;
		}
		strings = decoded;
	}

}
