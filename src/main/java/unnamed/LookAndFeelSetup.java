package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class LookAndFeelSetup {
    private static final String defaultThemeName;
    public static final String[] themeNames;
    public static final String[] themeClassNames;
    public static String currentTheme;
    private static String thOverride;
    private static final String[] strings;

    private static Properties createProperties() {
        return new Properties();
    }


    public static String getTheme() {
        return "".equals(thOverride) ? getCurrentTheme() : thOverride;
    }

    private static String getCurrentTheme() {
        return LookAndFeelSetup.currentTheme;
    }


    public static void applyThemeByName(String theme) {
        for (int count = 0; count < themeNames.length; ++count) {
            if (themeNames[count].equals(theme)) {
                if (applyThemeByIndex(count)) {
                    if (Log.log != null) {
                        Log.log.info(Messages.get(strings[0]) + theme);
                    }
                } else if (Log.log != null) {
                    Log.log.error(Messages.get(strings[24]) + theme);
                }

                return;
            }
        }

        for (int count = 0; count < themeClassNames.length; ++count) {
            if (themeClassNames[count].equals(theme)) {
                if (applyThemeByIndex(count)) {
                    if (Log.log != null) {
                        Log.log.info(Messages.get(strings[3]) + theme);
                    }
                } else if (Log.log != null) {
                    Log.log.error(Messages.get(strings[14]) + theme);
                }

                return;
            }
        }

    }

    public static boolean applyThemeByIndex(int theme) {
        return applyTheme(LookAndFeelType.fromIndex(theme));
    }

    public static boolean applyTheme(LookAndFeelType theme) {
        boolean result = true;

        try {
            Properties properties = createProperties();
            properties.put(strings[15], strings[12]);
            properties.put(strings[7], "");
            properties.put(strings[16], strings[1]);
            properties.put(strings[31], strings[8]);
            properties.put(strings[20], strings[8]);
            properties.put(strings[19], strings[34]);
            properties.put(strings[11], strings[17]);
            properties.put(strings[23], strings[8]);
            properties.put(strings[26], strings[35]);
            properties.put(strings[6], strings[21]);
            properties.put(strings[32], strings[35]);
            switch (theme) {
                case AERO:
                    AeroLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[30]);
                    break;
                case FAST:
                    FastLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[27]);
                    break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[18]);
                    break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[10]);
                    break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[4]);
                    break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[2]);
                    break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[28]);
                    break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(strings[13]);
                    break;
                case NIMBUS:
                    UIManager.setLookAndFeel(strings[5]);
                    break;
                default:
                    // unknown type: report failure but still refresh the UI below
                    result = false;
            }

            AppInfo.setLookAndFeelName(theme.toString());
            currentTheme = themeNames[theme.getIndex()];
            AppContext2.forEachInstance((Consumer<AppContext2>) ctx -> {
                if (ctx.getLifecycle().hasReached(LifecycleState.INITIALIZED) && ctx instanceof AppContext2) {
                    AppContext2 context2 = ctx;
                    SwingUtilities.updateComponentTreeUI(context2.getView().getComponent());
                }

            });
            UIDefaults uiDefaults = UIManager.getDefaults();
            uiDefaults.put(strings[9], strings[33]);
            UIManager.put(strings[22], new ColorUIResource(255, 247, 200));
            Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(strings[25], border);
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception exception) {
            Log.log.error(exception.getMessage());
            Log.log.debug(Log.stackTrace(exception));
            result = false;
        }

        return result;
    }


    static
    {
        // decodes the string table used by this class
        String[] values = new String[36];
        int i = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLen = '\u0015';
        int pos = -1;
        decoded:
        while (encodedLength > 0) {
            int seed = 99;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLen);
            int mode = -1;
            while (true) {
                char[] buf = chunk.toCharArray();
                int j = 0;
                // chunks shorter than two chars are decoded once before the length check
                do {
                    char cipher = buf[j];
                    int keyChar;
                    switch (j % 7) {
                        case 0:
                            keyChar = 35;
                            break;
                        case 1:
                            keyChar = 37;
                            break;
                        case 2:
                            keyChar = 36;
                            break;
                        case 3:
                            keyChar = 4;
                            break;
                        case 4:
                            keyChar = 6;
                            break;
                        case 5:
                            keyChar = 60;
                            break;
                        default:
                            keyChar = 22;
                    }
                    buf[j] = (char) (cipher ^ (seed ^ keyChar));
                    ++j;
                } while (j < buf.length);

                String temp = new String(buf).intern();
                switch (mode) {
                    case 0:
                        values[i++] = temp;
                        if ((pos += chunkLen) < encodedLength) {
                            chunkLen = encoded.charAt(pos);
                            break;
                        }
                        break decoded;
                    default:
                        values[i++] = temp;
                        if ((pos += chunkLen) < encodedLength) {
                            chunkLen = encoded.charAt(pos);
                            continue decoded;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLen = '\u0004';
                        pos = -1;
                        break;
                }
                seed = 102;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLen);
                mode = 0;
            }
        }

        strings = values;
        defaultThemeName = strings[29];
        themeNames = new String[]{LookAndFeelType.AERO.getName(), LookAndFeelType.FAST.getName(),
                LookAndFeelType.MCWIN.getName(), LookAndFeelType.ALUMINIUM.getName(),
                LookAndFeelType.GRAPHITE.getName(), LookAndFeelType.HIFI.getName(),
                LookAndFeelType.NOIRE.getName(), LookAndFeelType.TEXTURE.getName(),
                LookAndFeelType.NIMBUS.getName()};
        themeClassNames = new String[]{LookAndFeelType.AERO.getClassName(), LookAndFeelType.FAST.getClassName(),
                LookAndFeelType.MCWIN.getClassName(), LookAndFeelType.ALUMINIUM.getClassName(),
                LookAndFeelType.GRAPHITE.getClassName(), LookAndFeelType.HIFI.getClassName(),
                LookAndFeelType.NOIRE.getClassName(), LookAndFeelType.TEXTURE.getClassName(),
                LookAndFeelType.NIMBUS.getClassName()};
        currentTheme = LookAndFeelType.ALUMINIUM.getName();
        thOverride = "";
    }
}
