package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimePickerDialog extends JDialog {
	public static final int DATE_ONLY = 0;
	public static final int TIME_ONLY = 1;
	public static final int DATE_AND_TIME = 2;

	private boolean confirmed;
	private Calendar calendar;

	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	public DateTimePickerDialog(int mode) {
		this(mode, new Date());
	}

	public DateTimePickerDialog(int mode, boolean modal) {
		this(mode, new Date(), modal);
	}

	public DateTimePickerDialog(int mode, Date date) {
		this(mode, date, true);
	}

	public DateTimePickerDialog(int mode, Date date, boolean modal) {
		int mode2 = ScheduleFrame.getMode();
		confirmed = false;
		titled: {
			if (mode == DATE_ONLY) {
				setTitle(labels[11]);
				if (mode2 == 0) {
					break titled;
				}
			}
			if (mode == TIME_ONLY) {
				setTitle(labels[5]);
				if (mode2 != 0) setTitle(labels[3]);
			} else {
				setTitle(labels[3]);
			}
		}
		setModal(true);

		JPanel root = new JPanel();
		root.setLayout(new MigLayout("", labels[15], labels[18]));
		setContentPane(root);

		JPanel rootPane = new JPanel();
		root.add(rootPane, labels[6]);
		JButton temp = new JButton(labels[9]);
		rootPane.setLayout(new MigLayout("", labels[10], labels[0]));
		rootPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		calendar = Calendar.getInstance();
		calendar.setTime(date);

		JPanel datePanel = new JPanel();
		JXDatePicker picker = new JXDatePicker();
		picker.setDate(calendar.getTime());
		picker.setFormats(new DateFormat[] { new SimpleDateFormat(labels[1]) });
		datePanel.add(picker);
		if (mode != TIME_ONLY) rootPane.add(datePanel, labels[22]);

		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		timePanel.add(new JLabel(labels[4]));
		HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourModel);
		timePanel.add(hourSpinner);
		timePanel.add(new JLabel(labels[8]));
		MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);
		timePanel.add(new JLabel(labels[2]));
		SecondSpinnerModel secondModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);
		if (mode != DATE_ONLY) rootPane.add(timePanel, labels[13]);

		JPanel buttonPane = new JPanel();
		root.add(buttonPane, labels[12]);
		JButton okButton = new JButton(labels[16]);
		okButton.addActionListener(event -> {
			confirmed = true;
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(picker.getDate());
			calendar.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DATE), ((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(), ((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPane.setLayout(new MigLayout("", labels[19], labels[21]));
		buttonPane.add(okButton, labels[14]);

		JButton cancelButton = new JButton(labels[7]);
		cancelButton.addActionListener(event -> {
			confirmed = false;
			dispose();
		});
		buttonPane.add(cancelButton, labels[17]);

		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(modal);
		if (Counter.getCount() != 0) {
			mode2++;

			ScheduleFrame.setMode(mode2);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}
	
	public Date getSelectedDate() {
		return calendar.getTime();
	}

	private static final String[] labels;
	static {
		// Decodes the text table for titles, labels and layout constraints;
		// the first source uses key 75, the second key 119.
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u000f';
		int position = -1;
		int key = 75;
		while (length > 0) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 118;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < length) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (key == 119) {
				break;
			}
			encoded = "";
			length = encoded.length();
			partLength = '\u0006';
			position = -1;
			key = 119;
		}
		labels = decoded;
	}
}
