package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * UI component for filtering content based on values entered by the user in a
 * text field. The panel consists of a text field, a button to clear the filter,
 * and a toggle button that shows or hides a panel of more filter options.
 * The more options panel contains a checkbox for each filtering column.
 * As the user types in the text field, this class builds a {@link RuleGroup}
 * and fires a {@link FilterEvent}. One or more listeners can register to receive
 * these events and apply the filtering rules.
 */
public class FilterPanel extends JPanel
{
    final static private Font plainFont;
    final static private String nameKey;
    final static private String valueKey;
    final static private String dbKey;
    final static private String dcKey;
    final static private String boxKey;
    final static private String iconKey;
    DialogRegistry host;
    JTextField textField;
    String originalText = Localizer.get(strings[36], new Object[0]);
    Color background = null;
    private Color normalColor = Color.GRAY;
    private Color editedColor = Color.BLUE;
    private boolean edited = false; // true if the filter has been modified by user

    /** list of available filters, one property map per filtering column */
    private ArrayList<PropertyMap> filters = null;

    private JButton clearButton;
    private final EventListenerList listeners = new EventListenerList();

    private String[] selectedValues = null;

    public void addFilterListener(FilterListener l)
    {
        FilterListener[] fl = listeners.getListeners(FilterListener.class);

        for (int i = 0; i < fl.length; i++)
            if (fl[i] == l)
            {
                // don't insert an already registered listener
                return;
            }

        listeners.add(FilterListener.class, l);
    }

    /**
     * Removes the listener.
     */
    public void removeFilterListener(FilterListener l)
    {
        listeners.remove(FilterListener.class, l);
    }

    /**
     * Returns all the registered FilterListeners.
     * @return an array containing all the registered FilterListeners.
     */
    public FilterListener[] getFilterListeners()
    {
        return listeners.getListeners(FilterListener.class);
    }

    ActionListener escapeAction = new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            if (!textField.getText().equals(originalText))
            {
                reset();
                textField.setText(originalText);
            }
            if (host != null)
                host.onEscape();
        }
    };

    private void bindEscape()
    {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.registerKeyboardAction(escapeAction, stroke, WHEN_IN_FOCUSED_WINDOW);
    }

    private void unbindEscape()
    {
        this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    public FilterPanel(DialogRegistry host, String[] columns)
    {
        this(host, columns, null);
    }

    public FilterPanel(DialogRegistry host, String[] columns, String[] selectedValues)
    {
        this.host = host;
        this.filters = buildFilters(columns);
        this.selectedValues = selectedValues;

        // prepare the user interface
        buildUi();

        if (getGuardState() != null)
        {
            int value = Counter.getCount();
            value++;
            Counter.setCount(value);
        }
    }

    private static ArrayList<PropertyMap> buildFilters(String[] columns)
    {
        // Parses a set of column descriptions into a list of filter settings.
        ArrayList<PropertyMap> filters = new ArrayList<PropertyMap>();
        for (int i = 0; i < columns.length; i++)
        {
            String[] attributes = columns[i].trim().split("");
            PropertyMap filter = new PropertyMap();
            for (int j = 0; j < attributes.length; j++)
            {
                String[] setting = attributes[j].trim().split("");
                if (setting.length == 2)
                {
                    String keyStr = setting[0].trim();
                    String valueStr = setting[1].trim();
                    if (keyStr.equals(strings[10]))
                    {
                        // tip string
                        String s1 = Localizer.get(strings[13] + valueStr, new Object[0]);
                        if (s1.startsWith(""))
                            s1 = valueStr;
                        filter.put(strings[8], s1);
                    }
                    else if (keyStr.equals(strings[26]))
                    {
                        filter.put(strings[3], valueStr);
                    }
                    else if (keyStr.equals(strings[37]))
                    {
                        filter.put(strings[16], FilterRule.parseType(valueStr));
                    }
                    else if (keyStr.equals(strings[38]))
                    {
                        filter.put(strings[25], FilterRule.parseMode(valueStr));
                    }
                    else
                    {
                        Log.log.warn(strings[12], keyStr);
                    }
                }
            }
            filters.add(filter);
        }
        return filters;
    }

    private void buildUi()
    {
        this.setLayout(new MigLayout(strings[28], strings[33], strings[4]));

        JPanel filterPanel = new JPanel();
        this.add(filterPanel, strings[0]);
        filterPanel.setLayout(new MigLayout(strings[34], strings[30], strings[11]));

        // create the text component and add to the panel
        addTextField(filterPanel);

        // create the "more..." options panel
        addFilterBoxes(filterPanel);

        // create the button to clear the filter
        addClearButton(filterPanel);
    }

    private void addTextField(JPanel filterPanel)
    {
        textField = new JTextField();
        textField.setFont(plainFont);
        textField.setText(originalText);
        textField.setForeground(normalColor);
        filterPanel.add(textField, strings[32]);
        textField.setColumns(10);

        textField.addFocusListener(createFocusHandler());
        textField.addKeyListener(new FilterKeyHandler(this));
    }

    private FocusAdapter createFocusHandler()
    {
        return new FilterFocusHandler(this);
    }

    private void addClearButton(JPanel filterPanel)
    {
        this.clearButton = new JButton();
        this.clearButton.setFocusPainted(false);
        this.clearButton.setIcon(IconLoader2.loadIconFromDirAndName(iconKey, strings[14], 12));
        this.clearButton.setEnabled(false);
        this.clearButton.addActionListener(action -> {
            reset();
            textField.setText(originalText);
            textField.setForeground(normalColor);
        });
        filterPanel.add(this.clearButton, strings[31]);
    }

    private void addFilterBoxes(JPanel filterPanel)
    {
        final JPanel more = new JPanel();
        more.setBorder(null);
        more.setVisible(false);
        more.setLayout(new MigLayout("", strings[23], strings[19]));
        this.add(more, strings[22]);
        JCheckBox[] boxes = new JCheckBox[filters.size()];

        int columnIndex = 0;
        for (PropertyMap filter : filters)
        {
            String colName = (String)filter.get(nameKey);
            String colValue = (String)filter.get(valueKey);
            boxes[columnIndex] = new JCheckBox(colName);
            filter.put(strings[5], boxes[columnIndex]);

            boxes[columnIndex].addActionListener(action -> onTextChanged());
            boxes[columnIndex].setSelected(isValueSelected(colValue));
            more.add(boxes[columnIndex], strings[40] + columnIndex + strings[20]);

            columnIndex++;
        }

        // create the button that shows or hides the options panel
        final JToggleButton slideLatch = new JToggleButton();
        slideLatch.setFocusPainted(false);
        slideLatch.setIcon(IconLoader2.loadIconFromDirAndName(strings[27], strings[35], 12));
        slideLatch.setRolloverIcon(IconLoader2.loadIconFromDirAndName(iconKey, strings[7], 12));
        slideLatch.setSelectedIcon(IconLoader2.loadIconFromDirAndName(iconKey, strings[29], 12));

        // add action for the options panel button itself
        slideLatch.addActionListener(action -> more.setVisible(slideLatch.isSelected()));
        filterPanel.add(slideLatch, strings[15]);
    }

    private boolean isValueSelected(String colValue)
    {
        // if the selectedValues array is empty, select them all
        if (Lists.isEmpty(this.selectedValues))
            return true;

        final List<String> selected = Arrays.asList(this.selectedValues);
        if (selected.indexOf(colValue) != -1)
            return true;

        return false;
    }

    /**
     * Applies the filter as the user enters characters in the text field.
     */
    final void onTextChanged()
    {
        if (!textField.getText().equals(originalText))
        {
            applyFilter(textField.getText().trim());

            if (!edited)
            {
                textField.setForeground(editedColor);
                textField.setFont(new Font(strings[6], Font.BOLD, 11));
                edited = true;
                this.bindEscape();
                clearButton.setEnabled(true);
            }

            if (host != null)
                host.update(null);
        }
    }

    public void reset()
    {
        // cause event listeners to reset themselves
        fireFilterCleared();

        this.edited = false;
        this.textField.setText(originalText);
        this.unbindEscape();
        this.clearButton.setEnabled(false);
        this.textField.setForeground(normalColor);
        this.textField.setFont(plainFont);

        Cursor arrow = new Cursor(Cursor.DEFAULT_CURSOR);
        if (host != null && host.getFrame() != null)
            host.getFrame().setCursor(arrow);

        this.setCursor(arrow);

        if (Counter.getCount() == 0)
            setGuardState(new int[1]);
    }

    /**
     * Builds OR-linked filter rules for the selected columns and notifies the
     * registered listeners.
     *
     * @param value any text the user might have entered
     */
    private void applyFilter(String value)
    {
        RuleGroup group = null;
        RuleGroup rg0 = null;
        if (!Lists.isEmpty(value))
            for (PropertyMap filter : this.filters)
            {
                // retrieve metadata from this filter set
                String colValue = (String)filter.get(valueKey);
                ColumnInfo column = (ColumnInfo)filter.get(dbKey);
                FilterOperator colMode = (FilterOperator)filter.get(dcKey);
                JCheckBox box = (JCheckBox)filter.get(boxKey);

                if (box != null && box.isSelected())
                {
                    FilterRule rule = new FilterRule(colValue, column, value, colMode);
                    RuleGroup rg1 = new RuleGroup(rule);

                    if (group == null)
                    {
                        group = rg1;
                        rg0 = group;
                    }
                    else
                    {
                        rg0.append(rg1, LogicalOperator.L_OR);
                        rg0 = rg1;
                    }
                }
            }

        // now synthesize a FilterEvent
        FilterEvent event = null;
        for (FilterListener fl : this.getFilterListeners())
        {
            if (event == null)
            {
                PropertyMap m = new PropertyMap();
                m.put(strings[2], group);
                event = new FilterEvent(m);
            }
            // ... then fire the event
            fl.filterChanged(event);
        }
    }

    /**
     * Notifies the registered listeners that the filter is now clear.
     */
    private void fireFilterCleared()
    {
        FilterEvent event = null;
        for (FilterListener fl : this.getFilterListeners())
        {
            if (event == null)
                event = new FilterEvent(null);
            // then fire the event
            fl.filterCleared(event);
        }
    }

    /**
     * Enables editing of the filter text.
     */
    public void enableEditing()
    {
        this.textField.setEditable(true);
    }

    /**
     * Disables editing of the filter text.
     */
    public void disableEditing()
    {
        this.textField.setEditable(false);
    }

    private static int[] guardState;

    public static void setGuardState(int[] value)
    {
        FilterPanel.guardState = value;
    }

    public static int[] getGuardState()
    {
        return FilterPanel.guardState;
    }

    private static final String[] strings;

    static
    {
        // decode the two encoded string blocks, each made of length-prefixed parts
        String[] decoded = new String[41];
        int count = 0;
        setGuardState(null);
        String data = "";
        int dataLength = "".length();
        char partLength = '$';
        int pos = -1;
        int key = 105;
        boolean lastBlock = false;

        while (dataLength > 0)
        {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch (n % 7)
                {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 37;
                    break;
                }
                chars[n] = (char)(chars[n] ^ (key ^ mask));
                n++;
            }
            while (n < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength)
            {
                partLength = data.charAt(pos);
                continue;
            }

            if (lastBlock)
                break;

            // switch to the second block
            data = "";
            dataLength = "".length();
            partLength = '\b';
            pos = -1;
            key = 68;
            lastBlock = true;
        }

        strings = decoded;
        boxKey = strings[24];
        dcKey = strings[9];
        dbKey = strings[39];
        nameKey = strings[17];
        iconKey = strings[1];
        valueKey = strings[21];
        plainFont = new Font(strings[18], Font.PLAIN, 11);
    }
}
