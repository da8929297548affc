/*
 * Builds a Swing property panel for a Configurable as a tree of PanelItem groups, and can also
 * render that tree as text. createChildren is the root: it gathers a general group (flag and pair
 * rows, an optional name field and a secondary group), a tab group filled from the Registry, and a
 * creator row. ButtonState arguments choose, slot by slot, whether a control is built or replaced
 * by the shared EMPTY_ITEM placeholder. The static flags and layouts are shared by every instance.
 * SettingsStore.current() decides, in several builders, whether a hidden slot is followed by its
 * real item as well.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class PropertyPanelBuilder implements ViewFactory {
    /**
     * Single shared placeholder instance put into any slot whose control is hidden, so the same
     * object can appear many times in one panel.
     */
    public static final ItemPanel EMPTY_ITEM;
    public static final int LAYOUT_SINGLE = 1;
    public static final int LAYOUT_DOUBLE = 2;
    public static final int LAYOUT_TRIPLE = 3;
    /**
     * Layout given to the localize item, titled from the STRINGS table.
     */
    protected static LayoutBuilder defaultStyle;
    protected static int defaultWidth;
    /**
     * Layout for the outer general group, built once with an empty tooltip and note.
     */
    static LayoutBuilder rootGroup;
    /**
     * Static, so the secondary group of every panel from every builder binds to this one flag,
     * which starts false.
     */
    private static AtomicBoolean visibilityFlag;
    /**
     * Shared in the same way by every tab group, starting true.
     */
    private static AtomicBoolean collapsedFlag;
    private static final String[] STRINGS;
    
    static {
        // All 54 slots are filled before the fields below read STRINGS, so this block must run to
        // the end before any label lookup.
        String[] rs = new String[54];
        int i = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\n';
        int pos = -1;
        int xorKey = 100;
        boolean lastBlock = false;
        // Two blocks of length-prefixed chunks, each char xored with the block key and a position mask
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded chunk fills the next slot in order, and interning lets equal labels
            // share one String instance.
            rs[i++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the length of the next chunk. When none is
            // left, the loop switches once to the second block with its own key, and after that it
            // stops.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            pos = -1;
            xorKey = 1;
            lastBlock = true;
        }
        STRINGS = rs;
        // These assignments read STRINGS, so they must come after STRINGS = rs above.
        EMPTY_ITEM = new ItemPanel(new Messages(PropertyPanelBuilder.STRINGS[19]), Configurable.DEFAULT, new NullHandler(null), null);
        PropertyPanelBuilder.defaultStyle = new LayoutBuilder().title(PropertyPanelBuilder.STRINGS[52]);
        PropertyPanelBuilder.defaultWidth = 32;
        PropertyPanelBuilder.rootGroup = new LayoutBuilder().title(PropertyPanelBuilder.STRINGS[3]).subtitle(PropertyPanelBuilder.STRINGS[32]).tooltip("").note("");
        PropertyPanelBuilder.visibilityFlag = new AtomicBoolean(false);
        PropertyPanelBuilder.collapsedFlag = new AtomicBoolean(true);
    }
    
    @Override
    public JComponent createView(final Configurable forConfigurable) {
        // Builds the item tree again on each call and hands it to ComponentFactory, so every view
        // gets its own items.
        return ComponentFactory.build(this.createChildren(forConfigurable));
    }
    
    @Override
    public PanelItem[] createChildren(final Configurable object) {
        // Always exactly three top-level groups in this order (general, tabs, creator row), each
        // wrapped in an untitled PanelGroup.
        return new PanelItem[] { new PanelGroup(null, new PanelItem[] { this.createGeneralGroup(object) }), new PanelGroup(null, this.createTabGroup(object)), new PanelGroup(null, new PanelItem[] { this.createNameItem(object) }) };
    }
    
    @Override
    public String describe(@NotNull final Configurable configurable) {
        // Produces the header lines, a title line, and then the text of each top-level item,
        // joined with newlines.
        final List<String> list = new ArrayList<String>();
        final String current = SettingsStore.current();
        addHeaderLines(list);
        list.add(new StringBuilder(PropertyPanelBuilder.STRINGS[9]).append(configurable.getTitle()).toString());
        final PanelItem[] array = this.createChildren(configurable);
        final int length = array.length;
        int i = 0;
        int n = 0;
        // The flag decides only whether the loop starts by checking the bounds or by appending.
        // Both paths append array[0..length-1] once each at depth 0. The path that appends first
        // assumes a non-empty array, which createChildren's three items satisfy.
        if (current == null) {
            n = 1;
        }
        while (true) {
            if (n != 0) {
                if (i >= length) {
                    break;
                }
                n = 0;
            }
            else {
                array[i].appendTo(list, 0);
                ++i;
                n = 1;
            }
        }
        return String.join("\n", list);
    }
    
    /**
     * Adds five fixed header lines from STRINGS, always in the same order.
     */
    private static void addHeaderLines(final List<String> list) {
        list.add(PropertyPanelBuilder.STRINGS[10]);
        list.add(PropertyPanelBuilder.STRINGS[42]);
        list.add(PropertyPanelBuilder.STRINGS[31]);
        list.add(PropertyPanelBuilder.STRINGS[17]);
        list.add(PropertyPanelBuilder.STRINGS[22]);
    }
    
    @Override
    public PanelGroup createGeneralGroup(final Configurable configurable) {
        // The secondary items go into a titled subgroup bound to the shared visibility flag,
        // placed after the basic items.
        final ArrayList<PanelItem> list = new ArrayList<PanelItem>(25);
        final Messages label = new Messages(PropertyPanelBuilder.STRINGS[35]);
        list.addAll(this.createBasicItems(configurable));
        list.add(new PanelGroup(label, this.createSecondaryItems(configurable)).bindFlag(PropertyPanelBuilder.visibilityFlag));
        return new PanelGroup(null, 0, PropertyPanelBuilder.rootGroup, list.toArray(new PanelItem[list.size()]));
    }
    
    public List<PanelItem> createBasicItems(final Configurable configurable) {
        // Hides propagate, colour and transparency, and enables the three drawn toggles, localize
        // and the name field.
        return this.buildItems(configurable, ButtonState.HIDDEN, ButtonState.HIDDEN, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.HIDDEN, ButtonState.ENABLED);
    }
    
    /**
     * nameState is passed to FlagStates and also drives addOptionItem. The result is always the
     * flag group, then the pair group, then whatever addOptionItem adds.
     */
    public List<PanelItem> buildItems(final Configurable configurable, final ButtonState propagateState, final ButtonState colorState, final ButtonState drawnState, final ButtonState drawnInMapState, final ButtonState drawnIn3dState, final ButtonState localizeState, final ButtonState transparencyState, final ButtonState nameState) {
        final FlagStates flagStates = new FlagStates(colorState, drawnState, drawnInMapState, drawnIn3dState, localizeState, nameState);
        final PairStates pairStates = new PairStates(propagateState, transparencyState);
        final ArrayList<PanelItem> list = new ArrayList<PanelItem>();
        this.addFlagGroup(configurable, flagStates, list);
        this.addPairGroup(configurable, pairStates, list);
        this.addOptionItem(configurable, nameState, list);
        return list;
    }
    
    private void addPairGroup(final Configurable configurable, final PairStates pairStates, final List<PanelItem> list) {
        final List<PanelItem> buildPairItems = this.buildPairItems(configurable, pairStates);
        // The note is cleared on the layout returned by Bindings.pairs(), before the group is
        // built with it.
        final LayoutBuilder pairs = Bindings.pairs();
        pairs.note("");
        list.add(new PanelGroup(null, 1, pairs, buildPairItems.toArray(new PanelItem[buildPairItems.size()])));
    }
    
    private void addFlagGroup(final Configurable configurable, final FlagStates flagStates, final List<PanelItem> list) {
        final List<PanelItem> buildFlagItems = this.buildFlagItems(configurable, flagStates);
        final LayoutBuilder flags = Bindings.flags();
        flags.note("");
        list.add(new PanelGroup(null, 1, flags, buildFlagItems.toArray(new PanelItem[buildFlagItems.size()])));
    }
    
    /**
     * When hidden, a null entry is added. If the current settings are non-null, the name field is
     * still added after that null, so the list gets two entries.
     */
    private void addOptionItem(final Configurable configurable, final ButtonState buttonState, final List<PanelItem> list) {
        final String s = SettingsStore.current();
        if (buttonState == ButtonState.HIDDEN) {
            list.add(null);
            if (s == null) {
                return;
            }
        }
        final Messages empty = Messages.EMPTY;
        final List<String> listOf = ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[36], PropertyPanelBuilder.STRINGS[16], PropertyPanelBuilder.STRINGS[23], PropertyPanelBuilder.STRINGS[51]);
        // The toggle offers four fixed options at width 16 and is always enabled. The text field
        // uses the caller's state.
        final ButtonFactory buttonFactory = new ButtonFactory(empty, empty, null, listOf, 16, ButtonState.ENABLED, false, JToggleButton.class, null, null, FieldFactory.NONE);
        final FieldFactory fieldFactory = new FieldFactory(empty, empty, buttonState, JTextField.class, 0, true);
        final LayoutBuilder plain = Bindings.plain();
        list.add(new ValueItem(new Messages(PropertyPanelBuilder.STRINGS[4]), PropertyField.NAME, ActionKind.SHOWNAME, configurable, plain, fieldFactory, buttonFactory));
    }
    
    /**
     * The colour and three drawn entries are always added, and createEnumItem turns hidden ones
     * into EMPTY_ITEM. For example, createBasicItems with null settings gives EMPTY_ITEM, three
     * toggles and the localize item, five entries in all.
     */
    private List<PanelItem> buildFlagItems(final Configurable configurable, final FlagStates flagStates) {
        final String s = SettingsStore.current();
        final ArrayList<PanelItem> list = new ArrayList<PanelItem>();
        list.add(this.createEnumItemDefault(configurable, StyleProperty.COLOR, flagStates.colorState));
        list.add(this.createEnumItemDefault(configurable, StyleProperty.DRAWN, flagStates.drawnState));
        list.add(this.createEnumItemDefault(configurable, StyleProperty.DRAWN_IN_MAP, flagStates.drawnInMapState));
        list.add(this.createEnumItemDefault(configurable, StyleProperty.DRAWN_IN_3D, flagStates.drawn3dState));
        // A hidden localize slot gets a placeholder. With non-null settings, the localize item is
        // added after it anyway.
        if (flagStates.localizeState == ButtonState.HIDDEN) {
            list.add(PropertyPanelBuilder.EMPTY_ITEM);
            if (s == null) {
                return list;
            }
        }
        list.add(this.createLocalizeItem(configurable, flagStates.localizeState));
        return list;
    }
    
    private List<PanelItem> buildPairItems(final Configurable configurable, final PairStates pairStates) {
        final String current = SettingsStore.current();
        final ArrayList<PanelItem> list = new ArrayList<PanelItem>();
        // Each slot follows the same rule: hidden adds EMPTY_ITEM first, and the real item follows
        // only when current settings are non-null. With both hidden and null settings, the result
        // is [EMPTY_ITEM, EMPTY_ITEM].
        if (pairStates.transparencyState == ButtonState.HIDDEN) {
            list.add(PropertyPanelBuilder.EMPTY_ITEM);
            if (current != null) {
                this.addTransparencyItem(configurable, pairStates.transparencyState, list);
            }
        }
        else {
            this.addTransparencyItem(configurable, pairStates.transparencyState, list);
        }
        if (pairStates.propagateState == ButtonState.HIDDEN) {
            list.add(PropertyPanelBuilder.EMPTY_ITEM);
            if (current == null) {
                return list;
            }
        }
        this.addPropagateItem(configurable, pairStates.propagateState, list);
        return list;
    }
    
    private void addTransparencyItem(final Configurable configurable, final ButtonState buttonState, final List<PanelItem> list) {
        // configurable must be a Dataset, or the cast throws ClassCastException. If it does not
        // support transparency, nothing is added, so the list can be one entry shorter.
        if (((Dataset)configurable).supportsTransparency()) {
            final ButtonFactory buttonFactory = new ButtonFactory(new Messages(PropertyPanelBuilder.STRINGS[8]), Messages.EMPTY, (String)null, 0, buttonState, false, JCheckBox.class);
            list.add(new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[14]), ToggleKey.TRANPARENCY, configurable, buttonFactory, null));
        }
    }
    
    private void addPropagateItem(final Configurable configurable, final ButtonState buttonState, final List<PanelItem> list) {
        final ButtonFactory buttonFactory = new ButtonFactory(new Messages(PropertyPanelBuilder.STRINGS[5]), Messages.EMPTY, (String)null, 0, buttonState, false, JCheckBox.class);
        list.add(new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[53]), ToggleKey.PROPAGATE, configurable, buttonFactory, null));
    }
    
    /**
     * HIDDEN and any property outside the four cases give EMPTY_ITEM. COLOR uses neither the
     * label, the tooltip nor a button state, and it only picks its caption by whether the object
     * is a Dataset.
     */
    private ItemPanel createEnumItem(final Configurable configurable, final StyleProperty styleProperty, final ButtonState buttonState, final Messages label, final Messages tooltip) {
        if (buttonState == ButtonState.HIDDEN) {
            return PropertyPanelBuilder.EMPTY_ITEM;
        }
        switch (styleProperty) {
            default: {
                return PropertyPanelBuilder.EMPTY_ITEM;
            }
            case COLOR: {
                if (configurable instanceof Dataset) {
                    return new ItemPanel(new Messages(PropertyPanelBuilder.STRINGS[41]), StyleProperty.COLOR, configurable, null);
                }
                return new ItemPanel(new Messages(PropertyPanelBuilder.STRINGS[38]), StyleProperty.COLOR, configurable, null);
            }
            case DRAWN: {
                final List<String> typeOptions = this.getTypeOptions();
                // Each drawn variant is a JToggleButton over its own three-option list at the
                // shared default width of 32.
                final ButtonFactory buttonFactory = new ButtonFactory(label, tooltip, typeOptions, PropertyPanelBuilder.defaultWidth, buttonState, false, JToggleButton.class);
                return new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[7]), styleProperty, configurable, buttonFactory, null);
            }
            case DRAWN_IN_MAP: {
                final List<String> alignOptions = this.getAlignOptions();
                final ButtonFactory buttonFactory = new ButtonFactory(label, tooltip, alignOptions, PropertyPanelBuilder.defaultWidth, buttonState, false, JToggleButton.class);
                return new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[12]), styleProperty, configurable, buttonFactory, null);
            }
            case DRAWN_IN_3D: {
                final List<String> styleOptions = this.getStyleOptions();
                final ButtonFactory buttonFactory = new ButtonFactory(label, tooltip, styleOptions, PropertyPanelBuilder.defaultWidth, buttonState, false, JToggleButton.class);
                return new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[26]), styleProperty, configurable, buttonFactory, null);
            }
        }
    }
    
    private ItemPanel createEnumItemDefault(final Configurable configurable, final StyleProperty styleProperty, final ButtonState buttonState) {
        return this.createEnumItem(configurable, styleProperty, buttonState, Messages.EMPTY, Messages.EMPTY);
    }
    
    /**
     * Protected, so subclasses can replace the option lists. The drawn toggles call these on each
     * build.
     */
    protected List<String> getTypeOptions() {
        return ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[43], PropertyPanelBuilder.STRINGS[47], PropertyPanelBuilder.STRINGS[24]);
    }
    
    protected List<String> getAlignOptions() {
        return ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[2], PropertyPanelBuilder.STRINGS[40], PropertyPanelBuilder.STRINGS[28]);
    }
    
    protected List<String> getStyleOptions() {
        return ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[0], PropertyPanelBuilder.STRINGS[21], PropertyPanelBuilder.STRINGS[39]);
    }
    
    public ItemPanel createLocalizeItem(final Configurable configurable, final ButtonState buttonState) {
        // The button runs a LocalizeAction over two options. Its caption depends on whether the
        // object is a RecordContext.
        final LocalizeAction localizeAction = new LocalizeAction(this, "");
        final List<String> listOf = ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[27], PropertyPanelBuilder.STRINGS[20]);
        final Messages empty = Messages.EMPTY;
        final ButtonFactory buttonFactory = new ButtonFactory(empty, empty, null, listOf, PropertyPanelBuilder.defaultWidth, buttonState, false, JButton.class, null, null, localizeAction);
        String s2;
        if (configurable instanceof RecordContext) {
            s2 = PropertyPanelBuilder.STRINGS[46];
        }
        else {
            s2 = PropertyPanelBuilder.STRINGS[15];
        }
        return new ToggleItem(new Messages(s2), ActionKind.LOCALIZE, configurable, buttonFactory, PropertyPanelBuilder.defaultStyle);
    }
    
    public List<PanelItem> createSecondaryItems(final Configurable configurable) {
        // All four states are enabled, but the base createEmptyItems ignores them and returns an
        // empty list, so the secondary group is empty unless a subclass overrides it.
        return this.createEmptyItems(configurable, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED);
    }
    
    public List<PanelItem> createEmptyItems(final Configurable configurable, final ButtonState buttonState, final ButtonState buttonState2, final ButtonState buttonState3, final ButtonState buttonState4) {
        return new ArrayList<PanelItem>();
    }
    
    @Override
    public List<PanelItem> createTabGroup(final Configurable configurable) {
        final ArrayList<PanelItem> list = new ArrayList<PanelItem>();
        this.populateFromRegistry(list, configurable);
        final List<PanelItem> list2 = new ArrayList<PanelItem>();
        // Returns a one-element list: a titled group holding every registry item, bound to the
        // shared collapsed flag.
        list2.add(new PanelGroup(new Messages(PropertyPanelBuilder.STRINGS[34]), 0, list.toArray(new PanelItem[0])).bindFlag(PropertyPanelBuilder.collapsedFlag));
        return list2;
    }
    
    public boolean populateFromRegistry(final List<PanelItem> list, final Configurable configurable) {
        // The boolean from tryAddRegistered is dropped. Items are added to list as a side effect
        // while applyTo runs.
        final Consumer<RegistryValue> consumer = value -> this.tryAddRegistered((RegistryKey)value, configurable, list);
        final Registry instance = Registry.instance();
        // Logs the object's name only when the registry holds more than one entry. The return
        // value is whatever applyTo reports.
        if (instance.count() > 1) {
            Log.log.debug(new StringBuilder(PropertyPanelBuilder.STRINGS[25]).append(configurable.getValue(PropertyField.NAME)).toString());
        }
        return instance.applyTo(consumer, configurable);
    }
    
    private boolean tryAddRegistered(final RegistryKey registryKey, final Configurable configurable, final List<PanelItem> list) {
        final RegistryResult find = Registry.find(registryKey, configurable);
        // Nothing is added when the lookup finds nothing or its value is null.
        if (find == null || find.value == null) {
            return false;
        }
        final SettingKind value = find.value;
        list.add(new ItemPanel(value.label(), value, configurable, Bindings.plain()));
        Log.log.debug(new StringBuilder(PropertyPanelBuilder.STRINGS[1]).append(value.name()).toString());
        return true;
    }
    
    @Override
    public PanelItem createNameItem(final Configurable configurable) {
        // The creator and date fields are read-only and remove is enabled. None of the states is
        // null, so the first three cells are always real items.
        return this.createCreatorRow(configurable, ButtonState.READ_ONLY, ButtonState.ENABLED, ButtonState.READ_ONLY);
    }
    
    public PanelItem createCreatorRow(final Configurable configurable, final ButtonState buttonState, final ButtonState buttonState2, final ButtonState buttonState3) {
        // Each cell whose state is null becomes EMPTY_ITEM. The export cell exists only when
        // EnvironmentCheck.isAvailable() is true, so the group always has four children in a fixed
        // order.
        final LayoutBuilder layoutBuilder = new LayoutBuilder(PropertyPanelBuilder.STRINGS[30], PropertyPanelBuilder.STRINGS[50], PropertyPanelBuilder.STRINGS[33]);
        final LayoutBuilder bindings = Bindings.plain();
        final LayoutBuilder removeLayout = new LayoutBuilder(PropertyPanelBuilder.STRINGS[29], PropertyPanelBuilder.STRINGS[44], "");
        removeLayout.note(PropertyPanelBuilder.STRINGS[13]);
        final List<String> listOf = ButtonFactory.listOf(PropertyPanelBuilder.STRINGS[11], PropertyPanelBuilder.STRINGS[48]);
        final ExportAction exportAction = new ExportAction(this, "", configurable);
        final FieldFactory creatorField = new FieldFactory(Messages.EMPTY, Messages.EMPTY, buttonState, JTextField.class);
        // The remove button offers two options at a fixed width of 32. The export button stays
        // enabled whatever states are passed in.
        final ButtonFactory removeButton = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, listOf, 32, buttonState2, false, JButton.class);
        final FieldFactory dateField = new FieldFactory(Messages.EMPTY, Messages.EMPTY, buttonState3, JTextField.class);
        final ButtonFactory exportButton = new ButtonFactory(new Messages(PropertyPanelBuilder.STRINGS[49]), Messages.EMPTY, null, 32, ButtonState.ENABLED, true, JButton.class, null, null, exportAction);
        final boolean b3 = EnvironmentCheck.isAvailable();
        return new PanelGroup(Messages.EMPTY, 2, layoutBuilder, (buttonState != null) ? new ValueItem(new Messages(PropertyPanelBuilder.STRINGS[6]), PropertyField.CREATOR, configurable, creatorField, bindings) : PropertyPanelBuilder.EMPTY_ITEM, (buttonState2 != null) ? new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[18]), ActionKind.REMOVE, configurable, removeButton, removeLayout) : PropertyPanelBuilder.EMPTY_ITEM, (buttonState3 != null) ? new ValueItem(new Messages(PropertyPanelBuilder.STRINGS[45]), PropertyField.DATE_CREATED, configurable, dateField, bindings) : PropertyPanelBuilder.EMPTY_ITEM, b3 ? new ToggleItem(new Messages(PropertyPanelBuilder.STRINGS[37]), PropertyField.EXPORT, configurable, exportButton, null) : PropertyPanelBuilder.EMPTY_ITEM);
    }
}
