/*
 * Holds the program's settings as public static fields, seeded with defaults by the static
 * initializer, and moves them to and from a key/value map instance. storeSettings copies the
 * statics, some values held by other classes, and values from the dialogs' store into the map as
 * text or boxed values. loadSettings reads up to three property files into that same map, parses
 * the entries back into the statics and other classes, and then logs every entry. The percent
 * helpers convert between stored integer percentages and the float scale, gain and zoom factors.
 * The backup arrays let restoreDefaults put those numbers back to the last loaded or initial
 * values.
 */
package unnamed;

import annotations.NotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
 * Class for listing all program settings
 *
 */
public class OptionsManager
{
    /**
     * Chooses between the two pairs of limits in getPrimaryLimit and getSecondaryLimit; the static
     * initializer sets it false and nothing in this class changes it.
     */
    public static boolean altMode;

    public static boolean optionB;
    public static boolean optionC;
    public static boolean optionD;
    public static boolean optionE;
    public static boolean optionF;
    public static boolean optionG;
    public static boolean optionH;
    public static boolean optionI;
    public static boolean optionJ;
    public static boolean optionK;
    public static boolean optionL;
    public static boolean optionM;
    public static boolean optionN;
    public static boolean optionO;
    public static boolean optionP;
    public static boolean optionQ;
    public static boolean optionR;
    public static boolean optionS;
    public static boolean optionT;
    public static boolean optionU;
    public static boolean optionV;
    public static boolean optionW;
    public static boolean optionX;
    public static boolean optionY;
    public static boolean optionZ;
    public static boolean optionAA;
    public static boolean optionBB;
    public static boolean optionCC;
    @NotNull
    private static Quality quality;
    public static boolean optionE2;
    public static boolean optionF2;
    public static boolean optionG2;
    public static boolean optionH2;
    public static boolean optionI2;
    public static boolean optionJ2;
    public static boolean optionK2;
    public static boolean optionL2;
    public static boolean optionM2;
    public static boolean optionN2;
    public static boolean optionO2;
    /**
     * The plain pair of limits, used while altMode is false; loadSettings falls back to the
     * current values when a key is missing.
     */
    public static int primaryLimit;
    public static int secondaryLimit;
    /**
     * The pair of limits returned instead of the plain pair while altMode is true.
     */
    public static int primaryLimitAlt;
    public static int secondaryLimitAlt;
    public static boolean optionT2;
    public static boolean optionU2;
    public static boolean optionV2;
    public static boolean optionW2;
    public static boolean optionX2;
    public static boolean optionY2;

    /**
     * Stored with String.valueOf and read back through FileSupport.parseNumber.
     */
    public static float scaleValue;
    @NotNull
    public static LengthUnit lengthUnit;

    /**
     * intA to intD are stored as plain integers, while floatA to floatD are stored as integer
     * percentages: floatA and floatB go through scaleToPct, and floatC and floatD go through
     * gainToPct.
     */
    public static int intA;
    public static int intB;
    public static int intC;
    public static int intD;
    public static float floatA;
    public static float floatB;
    public static float floatC;
    public static float floatD;
    /**
     * Factor in the scale conversion: pct * 2 / 200 reduces to pct / 100.
     */
    public static final float MIN_STEP = 2.0f;
    /**
     * Zoom factor, stored as a percentage through zoomToPct and stepped by adjustZoom.
     */
    public static float floatE;
    public static final float MAX_STEP = 5.0f;
    public static CameraMode cameraMode;
    /**
     * Snapshot of intA, intB, intC and intD, in that index order. It is filled by the static
     * initializer and refreshed near the end of loadSettings.
     */
    private final static int[] intBackup;
    /**
     * Holds floatA, floatC and floatE at indexes 0, 1 and 2; floatBackup2 holds floatB and floatD.
     */
    private final static float[] floatBackup;
    private final static float[] floatBackup2;
    private static final int ONE = 1;
    private static final int THREE = 3;
    public static final boolean DEBUG_FLAG = false;
    public static boolean featureEnabled;
    /**
     * delay, fovValue and distance are read by loadSettings with their current values as defaults,
     * but storeSettings does not put them in the map.
     */
    public static int delay;
    public static float fovValue;
    public static float distance;

    /**
     * With the static defaults this returns 50 normally and 100 when altMode is true.
     */
    public static int getPrimaryLimit()
    {
        final int i;
        if (altMode)
        {
            i = primaryLimitAlt;
        } else
        {
            i = primaryLimit;
        }
        return i;
    }
    /**
     * With the static defaults this returns 12 normally and 20 when altMode is true.
     */
    public static int getSecondaryLimit()
    {
        final int i;
        if (altMode)
        {
            i = secondaryLimitAlt;
        } else
        {
            i = secondaryLimit;
        }
        return i;
    }

    /**
     * Nothing is clamped here; callers limit pct to -100..100, giving -1.0 to 1.0. For example, 50
     * gives 0.5.
     */
    public static float pctToScale(final int pct)
    {
        return pct * MIN_STEP / 200.0f;
    }
    /**
     * Inverse of pctToScale, rounded to the nearest integer: 0.504 gives round(50.4) = 50.
     */
    public static int scaleToPct(final float scale)
    {
        return Math.round(scale * 200.0f / MIN_STEP);
    }
    /**
     * Maps a percentage to 1 + pct/100, so 50 gives 1.5 and -50 gives 0.5.
     */
    public static float pctToGain(final int pct)
    {
        final float GAIN_STEP = 1.0f;
        final float ret = 1 + GAIN_STEP * (pct / 100.0f);
        // Only pct = -100 yields exactly 0, and it is replaced by 0.001 so the returned gain is
        // never zero.
        if (ret == 0.0f)
        {
            return 0.001f;
        } else
        {
            return ret;
        }
    }
    /**
     * Inverse of pctToGain. The 0.001 substitute maps back to round(-99.9) = -100, so -100
     * survives a round trip.
     */
    public static int gainToPct(final float gain)
    {
        return Math.round((gain - 1) * 100 / 1.0f);
    }

    /**
     * Piecewise map in which -100..0 covers zoom 0..1 and 0..100 covers 1..5, so a negative step
     * changes zoom four times less than a positive one. For example, -50 gives 0.5 and 25 gives 1
     * + 4 * 0.25 = 2.0. Values outside ±100 clamp to 0 or 5.
     */
    public static float pctToZoom(final int pct)
    {
        final float ret;
        if (pct >= 100)
        {
            ret = 5.0f;  //max zoom limit
        } else
        if (pct <= -100)
        {
            ret = 0.0f;  //min zoom limit
        } else
        if (pct == 0)
        {
            ret = 1.0f;
        } else
        if (pct < 0)
        {
            ret = 1.0f + ((float) pct / 100.0f);   // 1 + (fraction from -1 to 0)
        } else
        {
            ret = 1.0f + 4.0f * ((float) pct / 100.0f); // 1 + 4 * (fraction from 0 to 1.0)
        }
        return ret;
    }

    /**
     * Inverse of pctToZoom with the same two slopes. A zoom of 2.0 gives round(100 * 1 / 4) = 25,
     * 0.5 gives -50, and exactly 1.0 takes the last branch and gives 0.
     */
    public static int zoomToPct(final float zoom)
    {
        final int ret;
        if (zoom >= 5.0f)
        {
            ret = 100;
        } else
        if (zoom <= 0.0f)
        {
            ret = -100;
        } else
        if (zoom < 1.0f)
        {
            ret = Math.round(100 * (zoom - 1.0f));
        } else
        {
            ret = Math.round(100 * (zoom - 1.0f) / 4.0f);
        }
        return ret;
    }

    public static boolean isNoneQuality()
    {
        return getQuality().matches(Quality.NONE);
    }

    /**
     * Maps true to HIGH and false to NONE; loadSettings uses it only on its legacy path.
     */
    @Deprecated
    public static void setHighQuality(final boolean v)
    {
        setQuality(v ? Quality.HIGH : Quality.NONE);

    }

    /**
     * Maps true to MEDIUM and false to HIGH.
     */
    @Deprecated
    public static void setMediumQuality(final boolean v)
    {
        setQuality(v ? Quality.MEDIUM : Quality.HIGH);

    }

    @NotNull
    public static Quality getQuality()
    {
        return quality;
    }

    /**
     * Objects.requireNonNull throws NullPointerException with the strings[164] message for a null
     * argument; otherwise it assigns and always returns true.
     */
    public static boolean setQuality(@NotNull Quality q)
    {
        quality = Objects.requireNonNull(q, strings[164]);
        return true;
    }

    /**
     * Enum constants are compared by identity, which is exact for enums.
     */
    public static boolean isOriginalView()
    {
        return getQuality().getViewResolution() == ViewResolution.ORIG;
    }

    public static boolean isZView()
    {
        return getQuality().getBaseResolution() == ViewResolution.Z;
    }

    /**
     * Shared map: storeSettings writes to it, readFileText fills it from files, and loadSettings
     * parses from it.
     */
    private PropertyMap settings = new PropertyMap();
    /**
     * Reset to false at the start of loadSettings and set true whenever one of the three files
     * exists.
     */
    private boolean loadedFromFile = false;
    private boolean modified = false;
    /**
     * Assigned from strings[142], the same entry loadSettings and writeSettingsFile resolve in the
     * config and settings directories.
     */
    public static final String settingsFileName;
    /**
     * Table of keys and messages built once by the static initializer; every lookup in this class
     * uses a fixed index into it.
     */
    private static final String[] strings;

    /**
     * The string table has to be built first, because settingsFileName and every later lookup
     * index into it. The default values come next, and the backup arrays last, because they copy
     * the values just set.
     */
    static
    {
        // The table has 198 slots; any slot the loop does not reach stays null.
        final String[] decoded = new String[198];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length comes from this char literal; later lengths are read from the
        // data itself, and key and lastPart switch when the second block starts.
        char chunkLength = '/';
        int pos = -1;
        int key = 14;
        boolean lastPart = false;
        // each chunk starts after its length character and is xor-decoded
        while (dataLength > 0)
        {
            // Moves past the length character, which is not part of the chunk text.
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                // The mask cycles through seven values by index mod 7, and each char is XORed with
                // the key combined with that mask.
                switch (index % 7)
                {
                    case 0: mask = 95;
                        break;
                    case 1: mask = 119;
                        break;
                    case 2: mask = 84;
                        break;
                    case 3: mask = 6;
                        break;
                    case 4: mask = 114;
                        break;
                    case 5: mask = 2;
                        break;
                    default: mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share a single instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If data remains, the char at pos gives the next chunk's length, and the increment at
            // the top of the loop then skips it.
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // lastPart is true only once the second block is done, so that block is handled once
            // before the loop ends.
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '%';
            pos = -1;
            key = 60;
            lastPart = true;
        }

        strings = decoded;
        settingsFileName = strings[142];

        altMode = false;
        optionB = false;
        optionC = false;
        optionD = false;
        optionE = true;
        // optionF to optionZ start from the matching DialogRegistry fields, and loadSettings later
        // assigns both sides together so they stay equal.
        optionF = DialogRegistry.optionF;
        optionG = DialogRegistry.optionG;
        optionH = DialogRegistry.optionH;
        optionI = DialogRegistry.optionI;
        optionJ = DialogRegistry.optionJ;
        optionK = DialogRegistry.optionK;
        optionL = DialogRegistry.optionL;
        optionM = DialogRegistry.optionM;
        optionN = DialogRegistry.optionN;
        optionO = DialogRegistry.optionO;
        optionP = DialogRegistry.optionP;
        optionQ = DialogRegistry.optionQ;
        optionR = DialogRegistry.optionR;
        optionS = DialogRegistry.optionS;
        optionT = DialogRegistry.optionT;
        optionU = DialogRegistry.optionU;
        optionV = DialogRegistry.optionV;
        optionW = DialogRegistry.optionW;
        optionX = DialogRegistry.optionX;
        optionY = DialogRegistry.optionY;
        optionZ = DialogRegistry.optionZ;
        optionAA = true;
        optionBB = true;
        optionCC = true;
        quality = Quality.HIGH;
        optionE2 = true;
        optionF2 = true;
        // optionG2 mirrors Limits2.enabled in the same way.
        optionG2 = Limits2.enabled;
        optionH2 = true;
        optionI2 = false;
        optionJ2 = true;
        optionK2 = true;
        optionL2 = true;
        optionM2 = false;
        optionN2 = false;
        optionO2 = true;
        primaryLimit = 50;
        secondaryLimit = 12;
        primaryLimitAlt = 100;
        secondaryLimitAlt = 20;
        optionT2 = false;
        optionU2 = false;
        optionV2 = false;
        optionW2 = true;
        optionX2 = true;
        optionY2 = false;
        scaleValue = 0.0f;
        lengthUnit = LengthUnit.METRE;
        intA = 0;
        intB = 255;
        intC = 0;
        intD = 255;
        floatA = 0.0f;
        floatB = 0.0f;
        floatC = 1.0f;
        floatD = 1.0f;
        floatE = 1.0f;
        cameraMode = CameraMode.LOOKAT;
        // Captures the defaults just assigned, so restoreDefaults before any load returns to them.
        intBackup = new int[]{intA, intB, intC, intD};
        floatBackup = new float[]{floatA, floatC, floatE};
        floatBackup2 = new float[]{floatB, floatD};
        featureEnabled = false;
        delay = 500;
        fovValue = 1.6f;
        distance = 25.0f;
    }

    /**
     * Fills the map from the current statics straight away; this also counts as one storeSettings
     * call for the counter at its end.
     */
    public OptionsManager(final DialogRegistry dialogs)
    {
        storeSettings(dialogs);
    }

    /**
     * Booleans are mostly stored as text, through "" + or String.valueOf, but a few go in as
     * Boolean, Double, Integer or Float objects. The float settings are stored as integer
     * percentages, not as raw floats.
     */
    public void storeSettings(final DialogRegistry dialogs)
    {
        settings.put(strings[48], "");
        settings.put(strings[36], "" + optionB);
        settings.put(strings[18], "" + optionAA);
        settings.put(strings[128], "" + optionE2);
        settings.put(strings[53], "" + optionCC);
        settings.put(strings[165], "" + optionF);
        settings.put(strings[189], "" + optionG);
        settings.put(strings[26], "" + optionH);
        settings.put(strings[19], "" + optionI);
        settings.put(strings[89], "" + optionJ);
        settings.put(strings[16], "" + optionK);
        settings.put(strings[170], "" + optionL);
        settings.put(strings[127], "" + optionM);
        settings.put(strings[34], "" + optionF2);
        // Read here but used only at the end, to decide whether Counter is incremented.
        final boolean suppressed = SettingsManager.isSuppressed();
        settings.put(strings[136], "" + optionN);
        settings.put(strings[13], "" + optionO);
        settings.put(strings[183], "" + optionP);
        settings.put(strings[2], "" + optionQ);
        settings.put(strings[3], "" + optionR);
        settings.put(strings[60], "" + optionS);
        settings.put(strings[38], "" + optionT);
        settings.put(strings[62], "" + optionU);
        settings.put(strings[182], "" + optionV);
        settings.put(strings[83], "" + optionY);
        settings.put(strings[86], "" + optionZ);
        settings.put(strings[123], "" + optionW);
        settings.put(strings[33], "" + optionX);
        settings.put(strings[9], "" + optionG2);
        settings.put(strings[74], "" + optionI2);
        settings.put(strings[162], "" + optionM2);
        settings.put(strings[95], "" + optionN2);
        settings.put(strings[67], "" + optionO2);
        settings.put(strings[157], "" + optionBB);
        settings.put(strings[177], "" + getQuality().name());
        settings.put(strings[149], "" + optionJ2);
        settings.put(strings[122], "" + optionK2);
        settings.put(strings[169], "" + optionL2);
        settings.put(strings[190], String.valueOf(Limits2.limit));
        settings.put(strings[115], String.valueOf(Preferences.getValue(false)));
        settings.put(strings[11], String.valueOf(Preferences.getValue(true)));
        settings.put(strings[147], String.valueOf(primaryLimit));
        settings.put(strings[173], String.valueOf(secondaryLimit));
        settings.put(strings[63], String.valueOf(primaryLimitAlt));
        settings.put(strings[75], String.valueOf(secondaryLimitAlt));

        settings.put(strings[80], String.valueOf(intA));
        settings.put(strings[54], String.valueOf(intB));
        // Example: floatB = 0.25 is stored as "25".
        final int scaleB = scaleToPct(floatB);
        settings.put(strings[97], String.valueOf(scaleB));
        final int gainD = gainToPct(floatD);
        settings.put(strings[37], String.valueOf(gainD));
        settings.put(strings[17], String.valueOf(intC));
        settings.put(strings[154], String.valueOf(intD));

        final int scaleA = scaleToPct(floatA);
        settings.put(strings[44], String.valueOf(scaleA));

        final int gainC = gainToPct(floatC);
        settings.put(strings[168], String.valueOf(gainC));

        // Zoom goes through zoomToPct, so floatE = 2.0 is stored as "25".
        final int gainE = zoomToPct(floatE);
        settings.put(strings[156], String.valueOf(gainE));
        settings.put(strings[181], Boolean.valueOf(optionT2));
        settings.put(strings[135], Boolean.valueOf(optionU2));
        settings.put(strings[133], Boolean.valueOf(optionV2));
        settings.put(strings[185], TextSetting.value);

        settings.put(strings[100], String.valueOf(optionX2));

        // Doubles come from the dialogs' store with defaults of 0.1 for the first two and 10.0 for
        // the last two.
        settings.put(strings[108], Double.valueOf(dialogs.getStore().getDouble(strings[131], 0.1D)));
        settings.put(strings[45], Double.valueOf(dialogs.getStore().getDouble(strings[1], 0.1D)));
        settings.put(strings[76], Double.valueOf(dialogs.getStore().getDouble(strings[140], 10.0D)));
        settings.put(strings[21], Double.valueOf(dialogs.getStore().getDouble(strings[118], 10.0D)));
        settings.put(strings[121], Integer.valueOf(LinkSetting.value));
        settings.put(strings[23], Float.valueOf(ChangeDispatcher.rate));
        settings.put(strings[55], Integer.valueOf(ChangeDispatcher.interval));
        settings.put(strings[25], Integer.valueOf(ChangeDispatcher.threshold));
        settings.put(strings[186], Integer.valueOf(IntSetting.value));
        settings.put(strings[6], Integer.valueOf(LevelSetting.level));
        settings.put(strings[145], Boolean.valueOf(Attribute.enabled));

        settings.put(strings[39], String.valueOf(optionW2));

        settings.put(strings[110], String.valueOf(optionY2));

        settings.put(strings[58], String.valueOf(scaleValue));
        settings.put(strings[124], lengthUnit.name());
        // Each call that is not suppressed raises the counter by one, the constructor's call
        // included.
        if (!suppressed)
        {
            int count = Counter.getCount();
            count = count + 1;

            Counter.setCount(count);
        }
    }

    /**
     * Reads three locations in order: strings[66] in the data directory, then settingsFileName
     * beside the configured config file, then settingsFileName in the settings directory. Each
     * file that exists is read into the same map. The method then parses entries into fields. Any
     * exception shows an error dialog and logs, and values assigned before the exception stay set.
     * Finally every map entry is logged.
     */
    public void loadSettings(final DialogRegistry dialogs)
    {
        final boolean suppressed = SettingsManager.isActive();
        // emsg stays null and lineNumber stays 0, and the error messages embed them as they are.
        final String emsg = null;
        final int lineNumber = 0;

        // path is reassigned at each stage, so the catch block reports the path of the last stage
        // reached.
        Path path = AppInfo.getInstance().getDataDirectory().resolve(strings[66]);
        try
        {
            loadedFromFile = false;
            final File file = path.toFile();
            final boolean fileExists = file.exists();

            if (fileExists)
            {
                loadedFromFile = true;
                if (Log.log != null)
                {
                    Log.log.info(strings[153] + path);
                }
                // Messages go to standard output when there is no logger, and also whenever
                // suppressed is true.
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[151] + path);
                }

                readFileText(file);
            }
            // When suppressed, the not-found messages are emitted even if the file exists.
            if (!fileExists || suppressed)
            {
                if (Log.log != null)
                {
                    Log.log.error(strings[79] + path);
                }
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[109] + path);
                }
            }

            path = App.getInstance().getConfiguration().getConfigFile().resolve(strings[142]);
            Log.log.info(strings[191] + path);
            final File configFile = path.toFile();
            final boolean configExists = configFile.exists();

            if (configExists)
            {
                loadedFromFile = true;
                if (Log.log != null)
                {
                    Log.log.info(strings[155] + path);
                }
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[0] + path);
                }
                readFileText(configFile);
            }
            if (!configExists || suppressed)
            {
                if (Log.log != null)
                {
                    Log.log.warn(strings[78] + path);
                }
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[84] + path);
                }
            }

            path = AppInfo.getInstance().getSettingsDirectory().resolve(strings[142]);
            Log.log.info(strings[77] + path);
            final File settingsFile = path.toFile();
            final boolean settingsExists = settingsFile.exists();

            if (settingsExists)
            {
                loadedFromFile = true;
                if (Log.log != null)
                {
                    Log.log.info(strings[143] + path);
                }
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[22] + path);
                }

                readFileText(settingsFile);
            }
            if (!settingsExists || suppressed)
            {
                if (Log.log != null)
                {
                    Log.log.warn(strings[184] + path); //not found
                }
                if (Log.log == null || suppressed)
                {
                    System.out.println(strings[99] + path);
                }
            }

            // A stored quality name takes precedence; when it is absent, or when suppressed, the
            // older medium and high flags are read instead.
            final String qualityName = Lists.cast(settings.get(strings[158]), String.class, false);
            if (qualityName != null)
            {
                Quality q = Lists.parseEnum(Quality.class, qualityName, Quality.MEDIUM);
                OptionsManager.setQuality(q);
            }
            if (qualityName == null || suppressed)
            {
                Log.log.warn(strings[14]);

                // Boolean.parseBoolean returns false for null, so a missing legacy key counts as
                // false.
                boolean optMediumLevel = Boolean.parseBoolean((String) settings.get(strings[103]));
                setMediumQuality(optMediumLevel);

                boolean optHighLevel = Boolean.parseBoolean((String) settings.get(strings[15]));
                setHighQuality(optHighLevel);

                final Object legacyValue = settings.get(strings[46]);

                if (legacyValue instanceof String message)
                {
                    Log.log.error(strings[163] + message);
                }
            }

            // A missing key sets the option to false. A value that is not a String makes the
            // (String) cast throw ClassCastException, which jumps to the catch block and leaves
            // every later field unparsed.
            optionB = Boolean.parseBoolean((String) settings.get(strings[73]));

            optionAA = Boolean.parseBoolean((String) settings.get(strings[111]));
            optionE2 = Boolean.parseBoolean((String) settings.get(strings[113]));
            optionCC = Boolean.parseBoolean((String) settings.get(strings[134]));
            optionF2 = Boolean.parseBoolean((String) settings.get(strings[187]));

            optionB = Boolean.parseBoolean((String) settings.get(strings[73]));
            // The chained assignment writes the DialogRegistry field and this class's field with
            // the same parsed value.
            optionF = DialogRegistry.optionF = Boolean.parseBoolean((String) settings.get(strings[160]));
            optionG = DialogRegistry.optionG = Boolean.parseBoolean((String) settings.get(strings[179]));
            optionH = DialogRegistry.optionH = Boolean.parseBoolean((String) settings.get(strings[129]));
            optionI = DialogRegistry.optionI = Boolean.parseBoolean((String) settings.get(strings[81]));
            optionJ = DialogRegistry.optionJ = Boolean.parseBoolean((String) settings.get(strings[141]));
            optionK = DialogRegistry.optionK = Boolean.parseBoolean((String) settings.get(strings[126]));
            optionL = DialogRegistry.optionL = Boolean.parseBoolean((String) settings.get(strings[59]));
            // optionM is forced to true on both sides, whatever the file holds.
            DialogRegistry.optionM = true;
            optionM = true;
            optionN = DialogRegistry.optionN = Boolean.parseBoolean((String) settings.get(strings[172]));
            optionO = DialogRegistry.optionO = Boolean.parseBoolean((String) settings.get(strings[192]));
            optionP = DialogRegistry.optionP = Boolean.parseBoolean((String) settings.get(strings[28]));
            optionQ = DialogRegistry.optionQ = Boolean.parseBoolean((String) settings.get(strings[82]));
            optionR = DialogRegistry.optionR = Boolean.parseBoolean((String) settings.get(strings[116]));
            optionS = DialogRegistry.optionS = Boolean.parseBoolean((String) settings.get(strings[105]));
            optionT = DialogRegistry.optionT = Boolean.parseBoolean((String) settings.get(strings[148]));
            optionU = DialogRegistry.optionU = Boolean.parseBoolean((String) settings.get(strings[49]));
            optionV = DialogRegistry.optionV = Boolean.parseBoolean((String) settings.get(strings[150]));
            optionY = DialogRegistry.optionY = Boolean.parseBoolean((String) settings.get(strings[139]));
            optionZ = DialogRegistry.optionZ = Boolean.parseBoolean((String) settings.get(strings[194]));
            optionW = DialogRegistry.optionW = Boolean.parseBoolean((String) settings.get(strings[8]));
            optionX = DialogRegistry.optionX = Boolean.parseBoolean((String) settings.get(strings[65]));
            optionG2 = Limits2.enabled = Boolean.parseBoolean((String) settings.get(strings[101]));
            optionI2 = Boolean.parseBoolean((String) settings.get(strings[117]));
            optionM2 = Boolean.parseBoolean((String) settings.get(strings[10]));
            optionN2 = Boolean.parseBoolean((String) settings.get(strings[174]));
            optionO2 = Boolean.parseBoolean((String) settings.get(strings[69]));
            optionT2 = Boolean.parseBoolean((String) settings.get(strings[188]));

            // optionU2 and optionV2 keep their previous values when their keys are absent, unlike
            // optionT2, which becomes false.
            if (settings.containsKey(strings[125]))
            {
                optionU2 = Boolean.parseBoolean((String) settings.get(strings[125]));
            }
            if (settings.containsKey(strings[114]))
            {
                optionV2 = Boolean.parseBoolean((String) settings.get(strings[114]));
            }

            optionBB = Boolean.parseBoolean((String) settings.get(strings[35]));
            // The defaults are entries of the string table, used when the key is missing.
            optionJ2 = Boolean.parseBoolean(settings.getString(strings[112], strings[92]));
            optionK2 = Boolean.parseBoolean(settings.getString(strings[180], strings[29]));
            optionL2 = Boolean.parseBoolean(settings.getString(strings[104], strings[29]));

            // A missing key keeps the current limit. Text that is not an integer throws
            // NumberFormatException and ends parsing through the catch block.
            primaryLimit = Integer.parseInt(settings.getString(strings[41], String.valueOf(primaryLimit)));
            secondaryLimit = Integer.parseInt(settings.getString(strings[175], String.valueOf(secondaryLimit)));
            primaryLimitAlt = Integer.parseInt(settings.getString(strings[196], String.valueOf(primaryLimitAlt)));
            secondaryLimitAlt = Integer.parseInt(settings.getString(strings[146], String.valueOf(secondaryLimitAlt)));

            // There is no fallback here: Integer.parseInt(null) throws NumberFormatException, so a
            // missing key stops everything after this point.
            Limits2.limit = Integer.parseInt((String) settings.get(strings[52]));
            Preferences.setValue(false, Integer.parseInt((String) settings.get(strings[30])));
            Preferences.setValue(true, Integer.parseInt((String) settings.get(strings[94])));

            final String modeName = settings.getString(strings[64], null);

            if (modeName != null)
            {
                // Enum.valueOf throws IllegalArgumentException for an unknown name.
                final CameraMode mode = CameraMode.valueOf(modeName);
                Log.log.warn(Lists.format(strings[178], new Object[]{modeName}));

                // A stored mode is used only when native support is present and the mode is not
                // NOP. Otherwise LOOKAT is set, and when suppressed the second branch runs as well
                // and leaves LOOKAT.
                final boolean useMode = NativeSupport.isSupported() && mode != CameraMode.NOP;
                if (useMode)
                {
                    Log.log.info(strings[144]);
                    cameraMode = mode;
                }
                if (!useMode || suppressed)
                {
                    Log.log.info(strings[93]);
                    cameraMode = CameraMode.LOOKAT;
                }
            }

            TextSetting.value = settings.getString(strings[161], TextSetting.value);
            optionX2 = Boolean.parseBoolean((String) settings.get(strings[12]));
            intA = Integer.parseInt((String) settings.get(strings[57]));
            intB = Integer.parseInt((String) settings.get(strings[106]));
            // The stored percentages are converted back to floats; for example, "50" through
            // pctToScale gives 0.5, and "20" through pctToGain gives 1.2.
            final int scalePctB = Integer.parseInt((String) settings.get(strings[90]));
            final int gainPctD = Integer.parseInt((String) settings.get(strings[4]));
            floatB = pctToScale(scalePctB);
            floatD = pctToGain(gainPctD);

            intC = Integer.parseInt((String) settings.get(strings[51]));
            intD = Integer.parseInt((String) settings.get(strings[91]));
            final int scalePctA = Integer.parseInt((String) settings.get(strings[87]));

            final int gainPctC = Integer.parseInt((String) settings.get(strings[5]));
            final int zoomPct = Integer.parseInt((String) settings.get(strings[132]));
            floatA = pctToScale(scalePctA);
            floatC = pctToGain(gainPctC);
            // A stored zoom of "25" gives floatE = 2.0.
            floatE = pctToZoom(zoomPct);
            // Refreshes the backups with the loaded values, so restoreDefaults returns to them
            // rather than to the static defaults.
            intBackup[0] = intA;
            intBackup[1] = intB;
            intBackup[2] = intC;
            intBackup[3] = intD;
            floatBackup[0] = floatA;
            floatBackup[1] = floatC;
            floatBackup[2] = floatE;
            floatBackup2[0] = floatB;
            floatBackup2[1] = floatD;
            dialogs.setRangeLimit(settings.getDouble(strings[166], 10.0D), false);
            dialogs.setRateLimit(settings.getDouble(strings[197], 10.0D), false);
            dialogs.setRangeStep(settings.getDouble(strings[42], 0.1D), false);
            dialogs.setRateStep(settings.getDouble(strings[120], 0.1D), false);

            LinkSetting.value = settings.getInt(strings[43], LinkSetting.value);
            ChangeDispatcher.rate = settings.getFloat(strings[40], ChangeDispatcher.rate);
            ChangeDispatcher.interval = settings.getInt(strings[68], ChangeDispatcher.interval);
            ChangeDispatcher.threshold = settings.getInt(strings[159], ChangeDispatcher.threshold);
            IntSetting.value = settings.getInt(strings[102], IntSetting.value);
            LevelSetting.level = settings.getInt(strings[32], LevelSetting.level);
            Attribute.enabled = settings.getBoolean(strings[61], Attribute.enabled);
            optionW2 = settings.getBoolean(strings[96], optionW2);

            optionY2 = Boolean.parseBoolean((String) settings.get(strings[98]));

            final String scaleText = settings.getString(strings[138], "");
            // scaleText defaults to an empty string when the key is missing.
            scaleValue = FileSupport.parseNumber(scaleText).floatValue();

            final String unitName = settings.getString(strings[24], strings[167]);
            lengthUnit = Lists.parseEnum(LengthUnit.class, unitName, LengthUnit.METRE);

            // The unit just parsed is passed on to the pipe diameter setting.
            PipeDiameterSetting.PIPE_DIAM.setUnit(lengthUnit, false);

            delay = settings.getInt(strings[7], delay);

            fovValue = settings.getFloat(strings[27], fovValue);

            distance = settings.getFloat(strings[20], distance);
        } catch (Exception e)
        {
            final String message = Localizer.get(strings[107], new Object[0]) + path + "\n" +
                    strings[88] + lineNumber +
                    strings[130] + emsg + "";
            final String title = Localizer.get(strings[119], new Object[0]);
            JFrame frame = null;
            // With no registry instance, frame stays null and JOptionPane uses its default parent.
            if (DialogRegistry.getInstance() != null)
            {
                frame = DialogRegistry.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
            if (Log.log != null)
            {
                Log.log.error(strings[47] +
                        path +
                                strings[72]  + lineNumber +
                                strings[193] + emsg + "" );

                Log.log.error(Log.stackTrace(e));
            }
        }
        // The entry dump runs whether or not loading succeeded.
        Log.log.info(strings[71]);
        Log.log.info(strings[152]);
        // Takes a snapshot of the keys as an array, so the loop indexes a fixed list.
        final Object[] keys = settings.keys().toArray();
        final int keyCount = keys.length;
        int index = 0;
        boolean skipCheck = suppressed;

        while (true)
        {
            if (!skipCheck && index >= keyCount)
            {
                break;
            }
            skipCheck = false;

            final Object key = keys[index];
            Log.log.info(String.format(strings[56], key, settings.get(key)));
            // For the strings[195] key, an extra info line is logged when its value equals
            // strings[29].
            if (key.equals(strings[195]))
            {
                if (settings.get(key).equals(strings[29]))
                {
                    Log.log.info(strings[176]);
                }
            }
            index++;
        }
    }

    /**
     * Writes five name/value lines to the file that loadSettings reads third, so they are read
     * back on the next load. The values come from the dialogs' store, with defaults of 10.0, 0.1
     * or true.
     */
    public void writeSettingsFile(final DialogRegistry dialogs)
    {
        final Path config = AppInfo.getInstance().getSettingsDirectory();
        final Path p3 = config.resolve(strings[142]);
        // try-with-resources closes both writers. PrintWriter does not throw IOException on
        // println, so the catch mainly covers a failure to open the file.
        try (FileWriter writer = new FileWriter(p3.toFile());
             PrintWriter ppf = new PrintWriter(writer))
        {
            final String separator = strings[31];
            String name = strings[166];
            double value = dialogs.getStore().getDouble(strings[50], 10.0D);
            ppf.println(name + separator + value);
            name = strings[197];
            value = dialogs.getStore().getDouble(strings[85], 10.0D);
            ppf.println(name + separator + value);

            name = strings[42];
            value = dialogs.getStore().getDouble(strings[137], 0.1D);
            ppf.println(name + separator + value);
            name = strings[120];
            value = dialogs.getStore().getDouble(strings[171], 0.1D);
            ppf.println(name + separator + value);
            final boolean flag = dialogs.getStore().getBoolean(strings[96], true);

            ppf.println(strings[96] + separator + flag);
            // Closing twice is harmless, since PrintWriter.close has no effect once the writer is
            // already closed.
            ppf.close();
        } catch (IOException e)
        {
            Log.log.error(strings[70] + Log.stackTrace(e));
        }
    }

    /**
     * Restores only the nine numbers held in the backup arrays; other settings are left alone.
     */
    public static void restoreDefaults()
    {
        intA = intBackup[0];
        intB = intBackup[1];
        intC = intBackup[2];
        intD = intBackup[3];
        floatA = floatBackup[0];
        floatC = floatBackup[1];
        floatE = floatBackup[2];
        floatB = floatBackup2[0];
        floatD = floatBackup2[1];
    }

    /**
     * FileSupport.readProperties fills the shared map from the file; callers ignore the returned
     * text.
     */
    private String readFileText(final File x)
    {
        final String ret = FileSupport.readProperties(x, settings);

        return ret;
    }

    /**
     * Steps a scale percentage by one unit, clamps it to -100..100 and writes the new scale back.
     * The gain percentage then moves by the same change. Example of a decrease with forStructure
     * false: floatB 0.37 is 37, which becomes 36 and then 0.36, so the change is -1; floatD 1.2 is
     * 20, which becomes 19 and then 1.19.
     */
    public static void adjustScale(final boolean increase, final boolean forStructure)
    {
        final boolean z = SettingsManager.isSuppressed();

        int newScale;
        // For the structure case, the starting percentage comes from floatB unless suppressed, and
        // from floatA when suppressed.
        if (forStructure)
        {
            final int structureScale = scaleToPct(floatA);
            if (z == false)
            {
                newScale = scaleToPct(floatB);
            } else
            {
                newScale = structureScale;
            }
        } else
        {
            newScale = OptionsManager.scaleToPct(floatB);
        }
        final int oldScale = newScale;

        if (increase)
        {
            newScale++;
            if (z == false)
            {
                newScale--;
            }
        } else
        {
            newScale--;
        }
        // Clamping keeps the percentage within the range the conversions expect: -100 maps to -1.0
        // and 100 maps to 1.0.
        if (newScale < -100)
        {
            newScale = -100;
        }
        if (newScale > 100)
        {
            newScale = 100;
        }
        final float scale = pctToScale(newScale);
        if (forStructure)
        {
            floatA = scale;
            if (!z)
            {
                floatB = scale;
            }
        } else
        {
            floatB = scale;
        }
        final int change = newScale - oldScale;
        // When the step was absorbed by clamping, the change is 0 and the gain is left untouched.
        if (change != 0)
        {
            int newGain ;
            if (forStructure)
            {
                newGain = gainToPct(floatC);
            } else
            {
                newGain = OptionsManager.gainToPct(floatD);
            }
            newGain += change;

            if (newGain < -100)
            {
                newGain = -100;
            }
            if (newGain > 100)
            {
                newGain = 100;
            }
            // A gain of exactly 0 percent is skipped in favour of the change itself. For example,
            // 1 minus 1 gives 0, which becomes -1, a gain of 0.99.
            if (newGain == 0.0f)
            {
                newGain = change;
            }
            // In the structure case floatC is updated. When suppressed, the method returns before
            // floatD, so only floatC changes; otherwise floatD gets the same gain.
            if (forStructure)
            {
                floatC = pctToGain(newGain);
                if (z)
                {
                    return;
                }
            }
            floatD = pctToGain(newGain);
        }
    }

    /**
     * Moves the zoom percentage by 3, clamps it and converts it back. For example, floatE 1.0 is
     * 0, and a decrement gives -3, which is zoom 0.97.
     */
    public static void adjustZoom(final boolean increment)
    {
        final boolean valid_mod_config_option = SettingsManager.isActive();

        final int z1 = zoomToPct(floatE);

        int newZoomRange;

        if (increment)
        {
            newZoomRange = z1 + 3;
            if (valid_mod_config_option)
            {
                newZoomRange -= 3;
            }
        } else
        {
            newZoomRange = z1 - 3;
        }

        // Clamping to ±100 matches the end points where pctToZoom returns 5.0 and 0.0.
        if (newZoomRange > 100)
        {
            newZoomRange = 100;
        }

        if (newZoomRange < -100)
        {
            newZoomRange = -100;
        }

        floatE = pctToZoom(newZoomRange);
    }
}
