/*
 * Holds static defaults: a table of strings decoded once when the class loads, label and tag
 * fields picked from that table, a range from 1 to 3, and two global boolean switches. The static
 * initializer fills the table before any getter can run, because the JVM runs it on first use of
 * the class. buildFlags maps an ElementType to thirteen numbered boolean flags. It looks the
 * enum's ordinal up in a table that getOrdinalMap builds lazily, then switches on the case number
 * found there. parseRange wraps Range.parse and turns an all-zero result into null.
 */
package unnamed;

public class Defaults {
    /**
     * Starts true in the static initializer; the deprecated setter and getter below are the only
     * accessors shown.
     */
    @Deprecated
    protected static boolean enabled;
    private static final String primaryLabel;
    private static final String defaultLabel;
    private static final int rangeStart = 1;
    private static final int rangeEnd = 3;
    /**
     * Built once in the static initializer; getRange hands every caller this same instance.
     */
    private static final Range range;
    private static final String secondaryLabel;
    public static final String brandName;
    /**
     * Public and mutable, starts false; nothing in this class reads it after that.
     */
    public static boolean active;
    private static final String titleLabel;
    private static final String footerLabel;
    private static final String headerLabel;
    public static String versionTag;
    /**
     * Cached result of getOrdinalMap; volatile so a table published by one thread is seen complete
     * by others.
     */
    private static volatile int[] ordinalMap;
    /**
     * Twelve slots, filled in order across both decoding passes.
     */
    private static final String[] strings;
    
    static {
        // Decodes the string table in two passes, each with its own key.
        final String[] decoded = new String[12];
        // Next free slot in decoded; it is not reset between passes, so second-pass strings follow
        // the first-pass ones.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk has a fixed length of 3; every later length is read from the encoded
        // string itself.
        int partLength = 3;
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first
        // chunk and skips the length character before each later chunk.
        int position = -1;
        int key = 90;
        boolean secondPass = false;
        while (length > 0) {
            ++position;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // A do-while touches chars[0] before testing, so a chunk of length zero would throw
            // ArrayIndexOutOfBoundsException.
            do {
                final int mask;
                // The mask cycles with period 7 by the character's index within its chunk, e.g.
                // index 8 gives 8 % 7 = 1, so mask 13.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                // Each character is XORed with key XOR mask, so the same chunk decodes differently
                // in the two passes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            // Interning makes each decoded string the pooled instance, so it is == to an equal
            // literal elsewhere.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                // The character right after a chunk is used as the next chunk's length by its char
                // value; a value reaching past the end makes substring throw.
                partLength = encoded.charAt(position);
                continue;
            }
            // After the first string ends, the loop restarts on a second encoded string with key
            // 62 while count keeps advancing.
            if (!secondPass) {
                encoded = "";
                length = encoded.length();
                partLength = 3;
                position = -1;
                key = 62;
                secondPass = true;
                continue;
            }
            break;
        }
        strings = decoded;
        // primaryLabel and defaultLabel both take slot 0.
        footerLabel = Defaults.strings[7];
        titleLabel = Defaults.strings[10];
        headerLabel = Defaults.strings[9];
        brandName = Defaults.strings[4];
        defaultLabel = Defaults.strings[0];
        secondaryLabel = Defaults.strings[6];
        primaryLabel = Defaults.strings[0];
        Defaults.enabled = true;
        range = new Range(1, 3);
        Defaults.active = false;
        // Slot 11 is the last of the twelve slots.
        Defaults.versionTag = Defaults.strings[11];
    }
    
    @Deprecated
    public static void setEnabled(final boolean enabled) {
        // Static, so the change applies to every caller in the program.
        Defaults.enabled = enabled;
    }
    
    @Deprecated
    public static boolean getEnabled() {
        return Defaults.enabled;
    }
    
    public static Range getRange() {
        return Defaults.range;
    }
    
    /**
     * A parse result with both from and to equal to 0 counts as no range and yields null; any
     * other result is returned as parsed.
     */
    public static Range parseRange(final String s) {
        final Range parse = Range.parse(s);
        if (parse.from == 0 && parse.to == 0) {
            return null;
        }
        return parse;
    }
    
    /**
     * Protected, so only subclasses and code in this package can create instances; all other
     * members are static.
     */
    protected Defaults() {
        super();
    }
    
    public static String getDefaultLabel() {
        // Each getter reads the decoded table directly rather than the label fields set in the
        // static initializer.
        return Defaults.strings[0];
    }
    
    public static String getSecondaryLabel() {
        return Defaults.strings[5];
    }
    
    public static String getFooterLabel() {
        return Defaults.strings[8];
    }
    
    public static String getTitleLabel() {
        return Defaults.strings[1];
    }
    
    public static String getHeaderLabel() {
        return Defaults.strings[2];
    }
    
    public static String getBrandName() {
        return Defaults.strings[3];
    }
    
    /**
     * The result is a raw PropertyMap with Integer keys 1 to 13 and Boolean values.
     */
    public static PropertyMap buildFlags(final ElementType elementType) {
        final PropertyMap<Object, Boolean> propertyMap = new PropertyMap<Object, Boolean>();
        // All flags start enabled; each element type then overrides them.
        propertyMap.put(1, true);
        propertyMap.put(2, true);
        propertyMap.put(3, true);
        propertyMap.put(4, true);
        propertyMap.put(5, true);
        propertyMap.put(6, true);
        propertyMap.put(7, true);
        propertyMap.put(8, true);
        propertyMap.put(9, true);
        propertyMap.put(10, true);
        propertyMap.put(11, true);
        propertyMap.put(12, true);
        propertyMap.put(13, true);
        // A null elementType throws NullPointerException here. A type whose constant was missing
        // when getOrdinalMap ran maps to 0, matches no case and keeps all thirteen flags true, as
        // PlanningImports (9) and NULL (1) do.
        switch (getOrdinalMap()[elementType.ordinal()]) {
            // ViewportObjects: only flags 4, 5, 7, 8, 9 and 11 stay true.
            case 11: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, false);
                propertyMap.put(4, true);
                propertyMap.put(5, true);
                propertyMap.put(6, false);
                propertyMap.put(7, true);
                propertyMap.put(8, true);
                propertyMap.put(9, true);
                propertyMap.put(10, false);
                propertyMap.put(11, true);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            // TagElements: like DacElements (case 6) except that flag 4 is true here.
            case 10: {
                propertyMap.put(1, false);
                propertyMap.put(2, true);
                propertyMap.put(3, true);
                propertyMap.put(4, true);
                propertyMap.put(5, true);
                propertyMap.put(6, true);
                propertyMap.put(7, true);
                propertyMap.put(8, false);
                propertyMap.put(9, true);
                propertyMap.put(10, true);
                propertyMap.put(11, true);
                propertyMap.put(12, true);
                propertyMap.put(13, true);
                break;
            }
            case 9: {
                break;
            }
            // ValidationProcess: every flag false.
            case 8: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, false);
                propertyMap.put(4, false);
                propertyMap.put(5, false);
                propertyMap.put(6, false);
                propertyMap.put(7, false);
                propertyMap.put(8, false);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, false);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            // ConnectedImports: only flag 5 stays true.
            case 7: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, false);
                propertyMap.put(4, false);
                propertyMap.put(5, true);
                propertyMap.put(6, false);
                propertyMap.put(7, false);
                propertyMap.put(8, false);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, false);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            case 6: {
                propertyMap.put(1, false);
                propertyMap.put(2, true);
                propertyMap.put(3, true);
                propertyMap.put(4, false);
                propertyMap.put(5, true);
                propertyMap.put(6, true);
                propertyMap.put(7, true);
                propertyMap.put(8, false);
                propertyMap.put(9, true);
                propertyMap.put(10, true);
                propertyMap.put(11, true);
                propertyMap.put(12, true);
                propertyMap.put(13, true);
                break;
            }
            // AutoloadFiles: only flag 3 stays true.
            case 5: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, true);
                propertyMap.put(4, false);
                propertyMap.put(5, false);
                propertyMap.put(6, false);
                propertyMap.put(7, false);
                propertyMap.put(8, false);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, false);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            // trashBasket: only flags 4, 6 and 8 stay true.
            case 4: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, false);
                propertyMap.put(4, true);
                propertyMap.put(5, false);
                propertyMap.put(6, true);
                propertyMap.put(7, false);
                propertyMap.put(8, true);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, false);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            // ImportedFiles: the same as Subscriptions (case 2) except that flag 13 is true here.
            case 3: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, true);
                propertyMap.put(4, false);
                propertyMap.put(5, true);
                propertyMap.put(6, true);
                propertyMap.put(7, true);
                propertyMap.put(8, false);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, true);
                propertyMap.put(12, false);
                propertyMap.put(13, true);
                break;
            }
            case 2: {
                propertyMap.put(1, false);
                propertyMap.put(2, false);
                propertyMap.put(3, true);
                propertyMap.put(4, false);
                propertyMap.put(5, true);
                propertyMap.put(6, true);
                propertyMap.put(7, true);
                propertyMap.put(8, false);
                propertyMap.put(9, false);
                propertyMap.put(10, false);
                propertyMap.put(11, true);
                propertyMap.put(12, false);
                propertyMap.put(13, false);
                break;
            }
            case 1: {
                break;
            }
        }
        return propertyMap;
    }
    
    /**
     * Builds a table indexed by ElementType ordinal that holds the case numbers buildFlags
     * switches on. Two threads may both build it at the same time. Each builds identical contents,
     * so whichever assignment wins is correct.
     */
    static int[] getOrdinalMap() {
        final int[] ordinalMap;
        // The volatile field is read once into a local, so the null check and the return use the
        // same array.
        if ((ordinalMap = Defaults.ordinalMap) != null) {
            return ordinalMap;
        }
        // Sized from the enum's current constant count; slots not set below stay 0.
        final int[] ordinalMap2 = new int[ElementType.values().length];
        // Each entry has its own catch, so a constant missing from the ElementType loaded at
        // runtime skips only that entry and leaves its slot at 0.
        try {
            ordinalMap2[ElementType.AutoloadFiles.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap2[ElementType.ConnectedImports.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ordinalMap2[ElementType.DacElements.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            ordinalMap2[ElementType.ImportedFiles.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ordinalMap2[ElementType.NULL.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ordinalMap2[ElementType.PlanningImports.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ordinalMap2[ElementType.Subscriptions.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            ordinalMap2[ElementType.TagElements.ordinal()] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            ordinalMap2[ElementType.ValidationProcess.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            ordinalMap2[ElementType.ViewportObjects.ordinal()] = 11;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try {
            ordinalMap2[ElementType.trashBasket.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        // Publishing only after every entry is written means readers never see a half-filled
        // table.
        return Defaults.ordinalMap = ordinalMap2;
    }
}
