/*
 * Locates icons, logos and other resources on the class path under a changeable base path, and
 * turns file names or paths into URLs. Resource names come from a 36-entry string table that the
 * static initializer builds from encoded text. Most lookups prepend basePath, then go to
 * findResource, which asks this class's class loader. The deprecated finders check a found file's
 * name against its canonical name. When that check or the lookup fails, they substitute fallback
 * resources and log the failure.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Hier wird die Basis der Resource Locator gesetzt. Es befindet sich hier ausserdem noch eine Vorgangsweise um die
 * Daten unter Umstaenden zu liefern.
 */

public class ResourceLocator
{

    private static final String stringKeyA;

    /**
     * Prefix that findPrefixedResource, checkCanonical and getBaseUrl put before every relative
     * name. It starts as table entry 29, and setBasePath can replace it at any time, which affects
     * later lookups.
     */
    private static String basePath;

    private static final String stringKeyC;

    private static final String stringKeyD;

    private static final String stringKeyE;

    private static final String stringKeyF;

    private static final String stringKeyG;

    private static final String stringKeyH;

    private static final String stringKeyI;

    private static final String stringKeyJ;

    /**
     * Shared array that setFlags swaps out. The static initializer and findUrlChecked each install
     * a new one-element array.
     */
    private static int[] flags;

    /**
     * Table of 36 entries filled once by the static initializer. Every method picks its resource
     * names and log texts from it by fixed index.
     */
    private static final String[] strings;

    // decodes the string table from two encoded parts
    static
    {
        // Decodes the text in chunks, each with its own length. Every character is XORed with key
        // ^ mask, where mask cycles through seven values by index modulo 7. Each decoded chunk
        // fills the next table slot.
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length is given here. Later lengths are read from the character that
        // precedes each chunk.
        char chunkLength = '\t';
        int key = 87;
        boolean secondPart = false;
        setFlags(new int[1]);
        int position = -1;
        while (length > 0)
        {
            // Steps past the length character, so the substring starts at the chunk's first
            // character.
            position++;
            char[] cs = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                // Worked case: in the first part, the character at index 0 is XORed with 87 ^ 85 =
                // 2. Index 7 wraps back to mask 85.
                cs[index] = (char) (cs[index] ^ (key ^ mask));
                index++;
            }
            while (index < cs.length);
            // Interning lets equal table entries share one String instance.
            decoded[count++] = new String(cs).intern();
            // If text remains, the character at the new position is the next chunk's length. The
            // loop's position++ then skips over it.
            if ( (position += chunkLength) < length )
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // Ends the loop once the second part is used up. Without this check, the reset below
            // would repeat forever.
            if ( secondPart )
            {
                break;
            }
            // Resets position, chunk length and key so the second part decodes with its own
            // parameters. Its entries continue in the same table.
            data = "";
            length = data.length();
            chunkLength = '\u0018';
            position = -1;
            key = 95;
            secondPart = true;
        }
        strings = decoded;
        stringKeyE = strings[35];
        stringKeyH = strings[28];
        stringKeyG = strings[16];
        stringKeyF = strings[14];
        stringKeyD = strings[13];
        stringKeyC = strings[31];
        stringKeyA = strings[26];
        stringKeyI = strings[21];
        stringKeyJ = strings[17];
        // basePath is the only one of these fields that stays mutable, so setBasePath can override
        // this initial value.
        basePath = strings[29];
    }

    /**
     * Liefert das Dateiverzeichnis zurueck
     *
     * @return Dateiverzeichnis
     */
    public static String getBasePath()
    {
        return basePath;
    }

    /**
     * Legt das Dateiverzeichnis fest
     *
     * @param basePath neues Dateiverzeichnis
     */
    public static void setBasePath( String basePath )
    {
        ResourceLocator.basePath = basePath;
    }

    /**
     * Erzeugt einen Defaultpfad fuer ein Icon
     *
     * @return Defaultpfad
     */
    public static URL getDefaultUrl()
    {
        DialogRegistry dialogRegistry = DialogRegistry.getInstance();
        // Chooses between three table entries: one when no DialogRegistry instance exists, one
        // when it is ready, and one when it is not yet ready.
        if (dialogRegistry == null) return findPrefixedResource(strings[32]); 
        else if (dialogRegistry.isReady()) return findPrefixedResource(strings[24]); 
        else return findPrefixedResource(strings[10]); 
    }

    /**
     * Erzeugt das Default-Icon
     *
     * @return Default-Icon
     */
    public static Icon getDefaultIcon()
    {
        return new ImageIcon(getDefaultUrl());
    }

    /**
     * Liefert die URL eines Icons abhaengig vom Status
     *
     * @param open Status
     *
     * @return URL des Icons
     */
    public static URL getUrl( boolean open )
    {
        DialogRegistry dialogRegistry = DialogRegistry.getInstance();
        // Four outcomes, picked by the open flag and registry readiness: ready and open gives
        // entry 7, ready and closed gives 18, otherwise open gives 19 and closed gives 9. A
        // missing registry counts as not ready here, whereas getDefaultUrl treats it as a separate
        // case.
        return dialogRegistry != null && dialogRegistry.isReady() //
        ? open //
        ? findPrefixedResource(strings[7])//
        : findPrefixedResource(strings[18])//
        : open //
          ? findPrefixedResource(strings[19])//
          : findPrefixedResource(strings[9]);//
    }

    /**
     * Erzeugt ein Icon abhaengig vom Status
     *
     * @param open Status
     *
     * @return Icon
     */
    public static Icon getIcon( boolean open )
    {
        return new ImageIcon(getUrl(open)); 
    }

    public static URL getLogoUrl()
    {
        return findPrefixedResource(strings[15]); 
    }

    public static Icon getLogoIcon()
    {
        return new ImageIcon(getLogoUrl());
    }

    public static final String getBundleName()
    {
        // Returns entry 17, the same name the canonical-name checks fall back to.
        return strings[17];
    }

    public static Class<ResourceLocator> getResourceClass()
    {
        // Its class loader serves every lookup in this class.
        return ResourceLocator.class;
    }

    /**
     * Sucht die Ressource aus zusammengesetztem Namen relativ zum Dateiverzeichnis
     *
     * @param resourceUrlSeed Anfang des Namens
     * @param resourceUrlSuffix Ende des Namens
     *
     * @return URL der Ressource
     */
    public static URL resolveUrl( String resourceUrlSeed, String resourceUrlSuffix )
    {
        // Example: the seed "icons/" and the suffix "a.png" are looked up as basePath +
        // "icons/a.png".
        return findPrefixedResource(resourceUrlSeed + resourceUrlSuffix);
    }

    /**
     * Sucht die Ressource ueber den ClassLoader; das erste Zeichen des Namens wird dabei entfernt.
     */
    @Nullable
    public static URL findResource( String qualifiedResourceName )
    {
        // Null returns null before any string work, so a null name never reaches the class loader.
        if ( qualifiedResourceName == null )
        {
            return null;
        }
        // In native mode, names that contain entry 27 are only logged as an error. The lookup
        // still goes ahead.
        if ( NativeSupport.isNative() && qualifiedResourceName.contains(strings[27]))
        {
            Log.log.error(strings[25] + qualifiedResourceName);
        }
        if ( qualifiedResourceName.startsWith("") )
        {
            qualifiedResourceName = qualifiedResourceName.substring(1);
        }
        // ClassLoader.getResource returns null when nothing matches, which is why this method is
        // marked @Nullable.
        return getResourceClass().getClassLoader().getResource(qualifiedResourceName);
    }

    /**
     * Sucht die Ressource relativ zum Dateiverzeichnis.
     */
    @Nullable
    public static URL findPrefixedResource( String qualifiedResourceName )
    {
        // The check is needed because concatenating basePath with null would produce a name ending
        // in the text "null" instead of failing.
        if ( qualifiedResourceName == null )
        {
            return null;
        }
        else
        {
            return findResource(basePath + qualifiedResourceName);
        }
    }

    @Nullable
    public static URL pathToUrl( Path path )
    {
        // Converts the path to a string, then resolves it under basePath. pathToResource does the
        // same lookup without the prefix.
        return findPrefixedResource(Files2.toPathString(path));
    }

    @Nullable
    public static URL pathToResource( Path path )
    {
        return findResource(Files2.toPathString(path));
    }

    @Deprecated
    public static URL findUrl( String fileName ) 
    {
        return findUrlChecked(fileName, true);
    }

    @Deprecated
    public static URL findUrlChecked( String fileName, boolean logError )
    {
        // Looks first for a resource under basePath. Only when that fails is the name treated as a
        // local file.
        URL fileUrl = ResourceLocator.findPrefixedResource(fileName);
        if ( fileUrl != null )
        {
            fileUrl = checkCanonical(basePath, fileName, fileUrl, logError);
        }
        else
        {
            // not found as resource: we assume a url or absolute file
            try
            {
                // File.toURI().toURL() builds a URL from the name without checking whether the
                // file exists.
                if ( fileName != null ) fileUrl = new File(fileName).toURI().toURL();
            }
            catch (MalformedURLException exc)
            {
                Log.log.debug(Log.stackTrace(exc));
            }
            if ( fileUrl != null ) //
            {
                // Only URLs whose protocol matches entry 2 get the canonical-name check. In that
                // check errors are always logged, whatever logError says.
                if ( strings[2].equals(fileUrl.getProtocol()) )
                {
                    fileUrl = checkCanonical(basePath, fileName, fileUrl, true);
                }
            }
            else
            {
                // Reached only for a null name or a failed conversion. The base URL then becomes
                // the result.
                fileUrl = getBaseUrl(); 
                if ( logError )
                {
                    if ( fileName != null ) Log.log.error(strings[12] + basePath + fileName);
                    else Log.log.error(strings[11] + basePath);
                }
                // Extract Call Stack
                StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                for ( int i = 0, COUNT_i = elements.length; i < COUNT_i; ++i )
                {
                    String line = elements[i].toString();

                    if ( line.indexOf("") > -1 )
                    {
                        line = line.substring(line.indexOf(""), line.length());
                    }
                    if ( Log.log != null )
                    {
                        Log.log.log(Log.LEVEL, strings[8] + line); 
                    }
                    else
                    {
                        System.err.println (strings[3] + line); 
                    }
                }
            }
        }
        // renew the flags once the counter is set
        if ( Counter.getCount() != 0 )
        {
            setFlags(new int[1]);
        }
        return fileUrl;
    }

    @Deprecated
    private static URL checkCanonical( String basePath, String fileName, URL fileUrl, boolean logError )
    {
        try
        {
            // Compares only the last name component of the URL's file with its canonical form. A
            // mismatch or an IOException makes the result entry 17 under basePath.
            File file = new File(fileUrl.getFile());
            File canonicalFile = new File(fileUrl.getFile()).getCanonicalFile();
            if ( !file.getName().equals(canonicalFile.getName()) ) //
            {
                if ( logError )
                {
                    Log.log.error(strings[4] //
                            + basePath + fileName + strings[0]
                            + canonicalFile.getName());
                }
                // Calls the class loader directly instead of findResource, so the native-mode
                // check and leading-character trim are skipped.
                fileUrl = getResourceClass().getClassLoader()
                                            .getResource(basePath + strings[17]); 
            }
        }
        catch (IOException exc)
        {
            if ( logError )
            {
                Log.log.error(strings[6] //
                        + basePath + fileName + strings[23] + exc.getMessage());
            }
            fileUrl = getResourceClass().getClassLoader().getResource(basePath + strings[17]);
        }
        return fileUrl;
    }

    public static URL getBaseUrl()
    {
        // Resolves entry 30 under basePath directly through the class loader. It can return null.
        return getResourceClass().getClassLoader().getResource(basePath + strings[30]);
    }

    @Deprecated
    public static URL findFileUrl( String fileName )
    {
        // Works in the reverse order to findUrlChecked: the name is tried as a local file first,
        // and the resource entry 17 is the fallback.
        URL fileUrl = null;
        try
        {
            if ( fileName != null ) fileUrl = new File(fileName).toURI().toURL();
        }
        catch (MalformedURLException exc)
        {
            Log.log.debug(Log.stackTrace(exc));
        }
        if ( fileUrl != null )
        {
            // URLs whose protocol differs from entry 5 are returned without the canonical-name
            // check.
            if ( !strings[5].equals(fileUrl.getProtocol()) ) //
            {
                return fileUrl;
            }
            // compare the file name with the canonical one
            try
            {
                File file = new File(fileUrl.getFile());
                File canonicalFile = new File(fileUrl.getFile()).getCanonicalFile();
                if ( !file.getName().equals(canonicalFile.getName()) ) //
                {
                    Log.log.error(strings[20]
                            + fileName + strings[22] + canonicalFile.getName());
                    // Unlike checkCanonical, this fallback goes through findPrefixedResource and
                    // so through findResource.
                    fileUrl = findPrefixedResource(strings[17]);
                }
            }
            catch (IOException exc)
            {
                Log.log.error(strings[1]
                        + fileName + strings[33] + exc.getMessage());
                fileUrl = findPrefixedResource(strings[17]);
            }
            return fileUrl;
        }
        // Reached when fileName is null or conversion threw. The error is logged only for a
        // non-null name.
        fileUrl = findPrefixedResource(strings[17]);
        if ( fileName != null ) Log.log.error(strings[34] + basePath + fileName);
        return fileUrl;
    }

    public static void setFlags(int[] newFlags)
    {
        flags = newFlags;
    }

    /**
     * Returns the shared array itself, so callers that change its elements change it for everyone.
     */
    public static int[] getFlags()
    {
        return flags;
    }
}
