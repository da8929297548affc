/*
 * A dialog that edits an entry's name, start and end. The dates are copied out of the entry when
 * it is built, changed through the picker buttons or setTimes, and shown as text in two labels.
 * They are written back only in save, which then notifies the entry's owner and hides the dialog;
 * cancel hides it and leaves the entry untouched.
 */
package unnamed;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

// the editor of an entry's schedule: its name, its start and its end, picked in the date and time picker
public class ScheduleEditorPanel extends EditorDialog {

	private static final long serialVersionUID = 1L;

	private final Entry entry;
	private final JTextField nameField = new JTextField(16);
	private final JLabel startLabel = new JLabel();
	private final JLabel endLabel = new JLabel();
	private Date start;
	private Date end;

	public ScheduleEditorPanel(String title, MainWindow mainWindow, Entry entry) {
		super(title, mainWindow, (byte) 5);
		this.entry = entry;
		// These working copies must be set before initialize, since the layout calls showTimes,
		// which reads both of them.
		this.start = entry.getStart().getTime();
		this.end = entry.getEnd().getTime();
		initialize();
	}

	@Override
	protected void initLayout() {
		headerPanel = new HeaderPanel2(this, kind);
		contentPanel.add(headerPanel);
		JPanel fields = new JPanel(new MigLayout("", "[][grow,fill][]", ""));
		fields.add(new JLabel("Name"));
		nameField.setText(entry.getName());
		fields.add(nameField, "span 2, wrap");
		fields.add(new JLabel("Start"));
		fields.add(startLabel);
		JButton startButton = new JButton("...");
		startButton.addActionListener(e -> pick(true));
		fields.add(startButton, "wrap");
		fields.add(new JLabel("End"));
		fields.add(endLabel);
		JButton endButton = new JButton("...");
		endButton.addActionListener(e -> pick(false));
		fields.add(endButton, "wrap");
		contentPanel.add(fields);
		showTimes();
	}

	private void pick(boolean isStart) {
		// The picker opens on the date being edited; only a confirmed pick replaces it and
		// refreshes the labels, otherwise the old value stays.
		DateTimePickerDialog picker = new DateTimePickerDialog(DateTimePickerDialog.DATE_AND_TIME, isStart ? start : end);
		if (picker.isConfirmed()) {
			if (isStart) {
				start = picker.getSelectedDate();
			} else {
				end = picker.getSelectedDate();
			}
			showTimes();
		}
	}

	private void showTimes() {
		startLabel.setText(start.toString());
		endLabel.setText(end.toString());
	}

	public Entry getEntry() {
		return entry;
	}

	// sets the start and the end to be saved
	public void setTimes(Date start, Date end) {
		this.start = start;
		this.end = end;
		showTimes();
	}

	public JTextField getNameField() {
		return nameField;
	}

	@Override
	protected void save() {
		entry.setName(nameField.getText());
		// The end is clamped so it never falls before the start: a start of 1000 ms and an end of
		// 400 ms are saved as 1000 and 1000.
		entry.setTimes(start.getTime(), Math.max(start.getTime(), end.getTime()));
		EntryRegistry owner = entry.getOwner();
		// An entry without an owner is saved without anyone being notified.
		if (owner != null) {
			owner.notifyChanged();
		}
		setVisible(false);
	}

	@Override
	protected void cancel() {
		setVisible(false);
	}

	@Override
	public String getSummary() {
		return entry.describe();
	}
}
