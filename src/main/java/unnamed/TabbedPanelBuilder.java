package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * TabbedPanelBuilder objects are responsible for assembling a collection of filtered table views into a 
 * complete report.
 *
 */
public class TabbedPanelBuilder {
    public static final String arrayKeyPrefix, layoutKey, subSettingsKeyPrefix;
    public static final String titleKey, listKeyPrefix;
    public static final int defaultRowHeight = 18;
    
    public static Color highlightColor;
    
    protected static final String[] tabTitles;
    
    protected JPanel panel; // container holding the tabbed pane or the single content panel
    protected JTabbedPane tabbedPane = null;
    private JPanel currentPanel = null;
    
    public TabbedPanelBuilder(JPanel aPanel) {
        panel = aPanel;
    }
    
    /**
     * Builds the panel for one report: a filter panel above the scrollable table, added as a new tab.
     * The tab titles of the filter panel are looked up in the property map under the report's
     * subscript; if none are set there, the default tab titles are used.
     *             
     * @param aReportSource source of the report data, title, icon and tool tip
     * @param propertyTable property map holding the tab titles
     * @param aTable table that shows the report
     * @return the new panel
     */
    public JPanel buildTablePanel(ReportSource aReportSource, PropertyMap propertyTable, 
            SortableTable aTable) {
        String[] localColumnHeadings = SortableTable.getColumnNames();
        String filterSubScript = aReportSource.getSubscript();
        aReportSource.attachTable(aTable);
        aTable.setData(aReportSource.getReport().getData());
        aTable.setAutoCreateRowSorter(true);
        aTable.setHorizontalScrollEnabled(true);
        aTable.setFilter(null);
        
        String[] tabTitlesCopy = TabbedPanelBuilder.tabTitles;
        String loadedTitles = loadTabTitles(propertyTable, filterSubScript);
        if (loadedTitles != null)
            tabTitlesCopy = loadedTitles.split("");
        FilterPanel filterPanel = new FilterPanel(aReportSource.getReport(), tabTitlesCopy);
        
        filterPanel.addFilterListener(aTable);
        
        String[] aStrings = TabbedPanelBuilder.resourceStrings;
        BorderSpec borderSpec = new BorderSpec(aStrings[4], aStrings[9], aStrings[17]);
        JPanel aPanel = new JPanel(borderSpec.build());
        aPanel.add(filterPanel, aStrings[21]);
        aPanel.add(new JScrollPane(aTable), aStrings[3]);
        
        addTab(aPanel, aReportSource.getTitle(), aReportSource.getIcon(), aReportSource.getToolTip());
        // counts the builds for which no column names were available
        if (localColumnHeadings == null) {
            int x = Counter.getCount() + 1;
            Counter.setCount(x);
        }
        return aPanel;
    }
    
    /**
     * Adds a panel as a new tab, creating the tabbed pane on first use. The added panel becomes the
     * current panel.
     * 
     * @param aPanel
     * @param tabTitle
     * @param iconDescriptor
     * @param toolTipText
     */
    public void addTab(JPanel aPanel, String tabTitle, 
            Icon iconDescriptor, String toolTipText) {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            panel.add(tabbedPane);
        }
        currentPanel = aPanel;
        tabbedPane.addTab(tabTitle, iconDescriptor, aPanel, toolTipText);
    }
    
    /**
     * Creates an empty panel for a simple view and adds it as a tab.
     * 
     * @param simpleView
     * @return the new panel
     */
    public JPanel buildPanel(SimpleView simpleView) {
        JPanel returnValue = new JPanel(new BorderLayout());
        addTab(returnValue, simpleView.getTitle(), null, simpleView.getToolTip());
        return returnValue;
    }
    
    /**
     * Where there is a single tab, remove the tabbedPane component from the canvas panel and insert the 
     * content from the single prevailing tabbed pane.
     */
    public void unwrapSingleTab() {
        JPanel contentPanel;
        if ((contentPanel = getCurrentPanel()) != null && 
            tabbedPane != null &&
            tabbedPane.getTabCount() <= 1) {
            panel.remove(tabbedPane);
            tabbedPane.removeTabAt(0);
            tabbedPane = null;
            panel.add(contentPanel);
        }
    }
    
    /**
     * Copies settings from the master table into the slave table, using keys formed from fixed
     * prefixes and the given suffix. The array entry is split into an array, the layout and list
     * entries are parsed, and the title entry is stored with the value of the title as key and the
     * suffix as value.
     *             
     * @param masterTable
     * @param slaveTable updated and returned; created if null.
     * @param suffix qualifier appended to the keys; may be empty
     * 
     * @return slaveTable
     */
    public static PropertyMap mergeSettings(PropertyMap masterTable, PropertyMap slaveTable, String suffix) {
        String indexStr = TextUtil.isEmpty(suffix) ? "" : "" + suffix;
        
        String[] strings = TabbedPanelBuilder.resourceStrings;
        String arrayKey = strings[20] + indexStr;
        String titleKey = strings[10] + indexStr;
        String layoutKey = strings[23] + indexStr;
        String listKey = strings[8] + indexStr;
        if (slaveTable == null) slaveTable = new PropertyMap();
        if (masterTable.containsKey(arrayKey)) 
            slaveTable.put(arrayKey, ((String) masterTable.get(arrayKey)).split(""));
        if (masterTable.containsKey(layoutKey)) {
            String aString = ((String) masterTable.get(layoutKey));
            if (aString != null)
                slaveTable.put(layoutKey, ColumnFactory.parseLayout(aString));
        }
        if (masterTable.containsKey(listKey)) {
            slaveTable.put(listKey, ColumnFactory.parseColumns((String) masterTable.get(listKey)));
        }
        if (masterTable.containsKey(titleKey)) 
            slaveTable.put((String) masterTable.get(titleKey), indexStr);
        return slaveTable;
    }
    
    public static String[] loadStringArray(PropertyMap aTable, String suffix) {
        if (aTable == null) return null;
        String keyName = TabbedPanelBuilder.arrayKeyPrefix + (TextUtil.isEmpty(suffix) ? "" : "" + suffix);
        Object lookupResult = aTable.get(keyName);
        if (lookupResult == null) lookupResult = aTable.get(TabbedPanelBuilder.resourceStrings[0]);
        return (String[]) lookupResult;
    }
    
    public static List<PropertyMap> loadList(PropertyMap aTable, String suffix) {
        if (aTable == null) return null;
        String keyName = TabbedPanelBuilder.listKeyPrefix + (TextUtil.isEmpty(suffix) ? "" : "" + suffix);
        Object lookupResult = aTable.get(keyName);
        if (lookupResult == null) lookupResult = 
                aTable.get(TabbedPanelBuilder.resourceStrings[19]);
        return (List<PropertyMap>) lookupResult;
    }
    
    /**
     * Loads a PropertyMap containing extra customization settings for the given suffix.
     * 
     * @param aTable
     * @param suffix qualifier appended to the key; may be empty
     * @return PropertyMap that was stored under the concatenation of subSettingsKeyPrefix 
     *  with the suffix, or, if that lookup gave null, under a fallback key. Returns 
     *  null if no entry was found for either key.
     */
    public static PropertyMap loadSubSettings(PropertyMap aTable, String suffix) {
        if (aTable == null) return null;
        String keyName = TabbedPanelBuilder.subSettingsKeyPrefix + (TextUtil.isEmpty(suffix) ? "" : "" + suffix);
        Object lookupResult = aTable.get(keyName);
        if (lookupResult == null) lookupResult = aTable.get(TabbedPanelBuilder.resourceStrings[6]);
        return (PropertyMap) lookupResult;
    }
    
    /**
     * Looks up the tab titles stored as a single string under the key for the given suffix, with no
     * fallback key.
     * 
     * @param propertyTable
     * @param suffix qualifier appended to the key; may be empty
     * @return the stored string, or null if none is set.
     */
    public static String loadTabTitles(PropertyMap propertyTable, String suffix) {
        return (String) propertyTable.get(TabbedPanelBuilder.resourceStrings[24]
                + (TextUtil.isEmpty(suffix) ? "" : "" + suffix));
    }
    
    /**
     * Looks up an integer under the key for the given suffix, with no fallback key.
     * 
     * @param masterTable
     * @param suffix qualifier appended to the key; may be empty
     * @return the parsed value if the key is found, defaultRowHeight otherwise
     */
    public static int loadInt(PropertyMap masterTable, String suffix) {
        if (masterTable == null) return defaultRowHeight;
        String keyName = TabbedPanelBuilder.resourceStrings[14] + (TextUtil.isEmpty(suffix) ? "" : "" + suffix);
        if (masterTable.containsKey(keyName)) 
            return Integer.parseInt((String) masterTable.get(keyName));
        return defaultRowHeight;
    }
    
    /**
     * 
     * @param propertyTable
     * @param suffix qualifier appended to the key; may be empty
     * @return false where the key for the suffix is found and its value equals, ignoring case,
     *  the disabling value; true otherwise
     */
    public static boolean isEnabled(PropertyMap propertyTable, String suffix) {
        if (propertyTable == null) return true;
        String[] strings = TabbedPanelBuilder.resourceStrings;
        String keyName = strings[5] + (TextUtil.isEmpty(suffix) ? "" : "" + suffix);
        if (propertyTable.containsKey(keyName)
                && ((String) propertyTable.get(keyName)).equalsIgnoreCase(strings[15]))
            return false;
        return true;
    }
    
    /**
     * 
     * @param aTable
     * @param suffix qualifier appended to the key; may be empty
     * @return the string stored under the key for the suffix, or null.
     */
    public static String loadRawString(PropertyMap aTable, String suffix) {
        if (aTable == null) return null;
        String indexStr = TextUtil.isEmpty(suffix) ? "" : "" + suffix;
        return (String) aTable.get(TabbedPanelBuilder.resourceStrings[12] + indexStr);
    }
    
    public JPanel getCurrentPanel() {
        return currentPanel;
    }
    
    public Component getVisibleComponent() {
        if (tabbedPane != null) return tabbedPane;
        else return currentPanel;
    }
    
    private static final String[] resourceStrings;

    // Decodes the resource strings and initializes the key constants, the colour and the default tab titles.
    static {
        String[] decoded = new String[25];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\t';
        int offset = -1;
        if (packedLength == 0) { resourceStrings = decoded; arrayKeyPrefix = decoded[18]; layoutKey = decoded[22]; subSettingsKeyPrefix = decoded[13]; titleKey = decoded[16]; listKeyPrefix = decoded[7]; highlightColor = new Color(0.0F, 0.5F, 0.0F); tabTitles = new String[] { decoded[11], decoded[2], decoded[1] }; } else outer: while (true) {
            int key = 105;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (currentStage) {
                                case 0:
                                    {
                                        decoded[index++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            break;
                                        }
                                        resourceStrings = decoded;
                                        String[] strings = TabbedPanelBuilder.resourceStrings;
                                        arrayKeyPrefix = strings[18];
                                        layoutKey = strings[22];
                                        subSettingsKeyPrefix = strings[13];
                                        titleKey = strings[16];
                                        listKeyPrefix = strings[7];
                                        highlightColor = new Color(0.0F, 0.5F, 0.0F);
                                        String[] titles = new String[3];
                                        String[] titleStrings = TabbedPanelBuilder.resourceStrings;
                                        titles[0] = titleStrings[11];
                                        titles[1] = titleStrings[2];
                                        titles[2] = titleStrings[1];
                                        tabTitles = titles;
                                        break outer;
                                    }
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mixKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetCopy = target;
                        int targetIndexCopy = targetIndex;
                        int mixKeyCopy = mixKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 50;
                                break;
                            case 1:
                                salt = 76;
                                break;
                            case 2:
                                salt = 45;
                                break;
                            case 3:
                                salt = 104;
                                break;
                            case 4:
                                salt = 91;
                                break;
                            case 5:
                                salt = 72;
                                break;
                            default:
                                salt = 96;
                                break;
                        }
                        targetCopy[targetIndexCopy] = (char) (original ^ (mixKeyCopy ^ salt));
                        position++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        mixKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }
}
