package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import geometry.Category;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TransactionPanel extends ScheduleFrame {

    private static final String[] strings3;

    // Decodes the string table: length-prefixed segments, XOR-masked per character
    static {
        String[] strings = new String[27];
        int stringsCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 72;
        boolean secondPart = false;

        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[stringsCount++] = new String(chars).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0007';
            position = -1;
            key = 30;
            secondPart = true;
        }

        strings3 = strings;
    }

    public TransactionPanel(String heading, MainWindow mainWindow, Entry schedule) {
        super(heading, mainWindow, schedule);

        inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings3[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings3[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        init();
    }

    @Override
    protected void addEntryControls() {

        Category category = schedule.getContext().getCategory();

        AtomicInteger i = new AtomicInteger(5);
        ValueRow valueRow = StringFormats.addValueRow(entryPanel, strings3[22], strings3[6], category, i);

        valueRow.reset();
        valueRow.setEditable(true);
        valueRow.setRequired(true);

        // Button Panel
        JPanel leftButtonPanel = new JPanel();
        leftButtonPanel.setLayout(new MigLayout("", strings3[3], strings3[16]));

        JLabel picker0 = new JLabel(strings3[15]);
        entryPanel.add(picker0,  strings3[4] + i + strings3[9]);
        picker0.setToolTipText(buildHelpText());



        flagCheckBox = new JCheckBox(strings3[2], true);
        entryPanel.add(flagCheckBox, strings3[24] + i + strings3[1]);
        flagCheckBox.addActionListener(new FlagToggleListener(this, leftButtonPanel, i));

        // Date picker buttons
        JButton startDateButton = new JButton(strings3[18]);
        startDateButton.addActionListener(e -> { startPicker.setVisible(true); });
        leftButtonPanel.add(startDateButton, strings3[26]);


        JButton endDateButon = new JButton(strings3[17]);
        endDateButon.addActionListener(e -> { endPicker.setVisible(true); });
        leftButtonPanel.add(endDateButon, strings3[13]);

        JButton addButton = new JButton(strings3[25]);
        addButton.addActionListener(e -> {

            String name = valueRow.textField.getText();
            boolean paid =flagCheckBox.isSelected();
            Date startDate = startPicker.getSelectedDate();
            Date endDate = endPicker.getSelectedDate();
            Category rowCategory = valueRow.value;

            Transaction transaction = new Transaction(schedule.getTransactions().size() + 1 + "", name, rowCategory, schedule.getCalendar().getTimeInMillis(), paid, startDate.getTime(), endDate.getTime() );
            schedule.getTransactions().add(transaction);

            Object[] row = {transaction.getId(), transaction.getName(), transaction.getCategory().toString(), StringFormats.formatStamp(transaction.getDate()), DateTimeUtil.formatDateWithPattern(new Date(transaction.getStartMillis()), strings3[8]), DateTimeUtil.formatDateWithPattern(new Date(transaction.getEndMillis()), strings3[8])};
            tableModel.addRow(row);
        });

        i.set(i.get() + 2);
        entryPanel.add(addButton, strings3[5] + (i) + strings3[7] + i + strings3[1]);
    }

    @Override
    protected Object[] columnNames() {
        return new Object[]{strings3[14],strings3[23],strings3[10],strings3[0],strings3[12],strings3[21]};
    }

    @Override
    protected void loadRows() {
        if(schedule.getTransactions().size() > 0) {
            for(Transaction transaction : schedule.getTransactions()) {
                Object[] row = {transaction.getId(), transaction.getName(), transaction.getCategory().toString(), StringFormats.formatStamp(transaction.getDate()), DateTimeUtil.formatDateWithPattern(new Date(transaction.getStartMillis()), strings3[11]), DateTimeUtil.formatDateWithPattern(new Date(transaction.getEndMillis()), strings3[8])};
                tableModel.addRow(row);
            }
        }
    }


}
