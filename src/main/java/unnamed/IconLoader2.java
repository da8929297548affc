/*
 * Resolves icon files by probing a directory for a base name with each of a fixed list of suffixes
 * in order, returning the first that exists as an ImageIcon, or else a default resource icon along
 * with a logged warning. Name parsing in loadIconFromDirAndName strips the extension and any of
 * three marker endings, choosing a tint colour and a variant that loadIcon then uses. Each probed
 * path from the second suffix on is appended to the shared static loadedPaths list, which
 * saveLoadedPaths writes to a file. Other methods overlay badge images onto a copy of an icon and
 * load or scale images through the app resource loader.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Point2i;

import app.resource.Context;
import resource.Listener;
import resource.ResourceKey;
import resource.ResourceScope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class IconLoader2 {
    /**
     * Nothing in this class removes entries, so the list grows with every loadIcon call and can
     * hold the same path many times; getLoadedPaths hands out this same list.
     */
    public static final List<Path> loadedPaths = new ArrayList<>();
    /**
     * Order matters here: loadIcon returns on the first suffix whose file exists, index 0 is
     * probed only when Config.SVGIconDisplay is enabled, and index 1 is the one named in the
     * fallback warning.
     */
    private static String[] suffixes;
    public static final String defaultDir;
    public static final String packageDir;
    public static final String baseDir;
    public static final String fallbackDir;
    public static final String iconDir;
    private static final String[] strings;

    /**
     * Throws on any attempt to instantiate, since every member is static.
     */
    private IconLoader2() {
        throw new IllegalStateException(strings[7]);
    }


    // Decodes the string table, which is stored in two encoded blocks
    static {
        // Decoded entries are stored in order, so each field assigned below depends on its fixed
        // index in this array, and the block must finish before any method reads strings.
        final String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Only the first chunk of each block has a fixed length; each later length is read from
        // the character just after the previous chunk.
        int chunkLength = 34;
        int key = 66;
        boolean secondBlock = false;
        int position = -1;
        while (length > 0) {
            // The pre-increment skips the length character: on the first pass position goes from
            // -1 to 0 and the substring is [0, 34), after which position becomes 34, the index of
            // the next length character.
            final char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                // The XOR key changes with position in a seven-step cycle; for example, index 8
                // uses mask 23, giving 66 ^ 23 = 85 in the first block.
                chars[index] ^= (char) (key ^ mask);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first block runs out, the second block is loaded with its own first-chunk
            // length and key, and running out a second time ends the loop.
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 31;
            key = 116;
            secondBlock = true;
            position = -1;
        }
        strings = decoded;
        // These finals can only be assigned after decoding, because each comes from a fixed table
        // position.
        baseDir = IconLoader2.strings[23];
        fallbackDir = IconLoader2.strings[20];
        packageDir = IconLoader2.strings[32];
        defaultDir = IconLoader2.strings[11];
        iconDir = IconLoader2.strings[22];
        IconLoader2.suffixes = new String[] { strings[15], strings[6], strings[14], strings[27], strings[18] };
    }


    /**
     * Reports true as soon as the URL's stream can be opened. When opening throws IOException, it
     * falls back to whether the URL's file part names an existing file, and a null URL is simply
     * false.
     */
    public static boolean urlExists(URL url) {
        if (url == null) {
            return false;
        }
        try (InputStream stream = url.openStream()) {
            if (stream != null) {
                return true;
            }
        } catch (IOException ex) {
            // fall back to checking the file on disk
        }
        return new File(url.getFile()).exists();
    }

    @Nullable
    public static ImageIcon loadIcon(Path dir, String filename, int size, Color color, String variant) {
        final boolean enabled = Config.SVGIconDisplay.isEnabled();
        int i = 1;
        if (enabled) {
            i = 0;
        }
        while (i < IconLoader2.suffixes.length) {
            URL url;
            if (i > 0 && variant != null) {
                url = ResourceLocator.pathToUrl(dir.resolve(filename + variant + IconLoader2.suffixes[i]));
            } else if (strings[8].equals(variant)) {
                url = ResourceLocator.pathToUrl(dir.resolve(filename + variant + IconLoader2.suffixes[i]));
            } else {
                url = ResourceLocator.pathToUrl(dir.resolve(filename + IconLoader2.suffixes[i]));
            }
            if (i != 0) {
                // The recorded path never includes the variant, even when the probed URL did.
                IconLoader2.loadedPaths.add(dir.resolve(filename + IconLoader2.suffixes[i]));
            }
            if (urlExists(url)) {
                ImageIcon icon;
                // Only the suffix matching strings[2] goes through SvgIconFactory, which receives
                // the tint colour; the others are loaded by Drawing at the requested size, and the
                // colour is not passed.
                if (IconLoader2.suffixes[i].equalsIgnoreCase(IconLoader2.strings[2])) {
                    icon = SvgIconFactory.createIcon(url, size, color);
                } else {
                    icon = Drawing.createIcon(url, size);
                }
                icon.setDescription(url.toString());
                return icon;
            }
            ++i;
        }
        // No suffix matched, so a default prefixed resource is rendered at the requested size and
        // colour, and a warning built from the directory, name, variant and suffixes[1] is logged.
        final ImageIcon icon = SvgIconFactory.createIcon(ResourceLocator.findPrefixedResource(strings[4]), size, color);
        Log.log.warn(new StringBuilder(strings[29]).append(dir).append(filename).append(variant).append(IconLoader2.suffixes[1]).append(strings[31]).toString());
        return icon;
    }

    @Nullable
    public static ImageIcon loadIconFromPath(@Nullable Path path, int size) {
        if (path == null) {
            return null;
        }
        // The path is split into its parent directory string and its file name, which
        // loadIconFromDirAndName then parses further.
        return loadIconFromDirAndName(path.getParent().toString(), path.getFileName().toString(), size);
    }

    public static ImageIcon loadIconFromFilename(@NotNull String path, int size) {
        // FilenameUtils splits the string, so "icons/save.png" gives the directory "icons/" and
        // the name "save.png".
        return loadIconFromDirAndName(FilenameUtils.getPath(path), FilenameUtils.getName(path), size);
    }

    @Nullable
    public static ImageIcon loadIconFromDirAndName(@NotNull String dir, @Nullable String name, int size) {
        Color color = null;
        String variant = "";
        if (dir.isEmpty() && name != null) {
            dir = FilenameUtils.getPath(name);
            name = FilenameUtils.getName(name);
        }
        if (name != null) {
            name = FilenameUtils.getBaseName(name);
            if (name.endsWith(strings[10])) {
                name = name.replace(IconLoader2.strings[10], "");
                color = new Color(35, 170, 255);
                variant = strings[10];
            } else if (name.endsWith(strings[19])) {
                name = name.replace(IconLoader2.strings[19], "");
                color = new Color(255, 162, 33);
                variant = strings[19];
            } else if (name.endsWith(strings[28])) {
                name = name.replace(IconLoader2.strings[28], "");
                color = new Color(35, 170, 255);
                variant = strings[28];
            }
        }
        // Paths.get with no further segments is the same as Paths.get(dir).
        return loadIcon(Paths.get(dir, new String[0]), name, size, color, variant);
    }

    public static ImageIcon loadIconFromUrl(final String dir, final URL url, final int size) {
        // getFile returns the URL's path together with any query part, and that whole string is
        // used as the name.
        return loadIconFromDirAndName(dir, url.getFile(), size);
    }

    /**
     * Returns the live shared list itself, so callers see later additions, and any changes they
     * make affect what saveLoadedPaths writes.
     */
    public static List<Path> getLoadedPaths() {
        return IconLoader2.loadedPaths;
    }

    /**
     * The file is created if absent and then truncated by PrintWriter, and each recorded path is
     * written on its own line through toString. FileNotFoundException from opening the writer and
     * IOException from creating the file are logged rather than thrown.
     */
    public static void saveLoadedPaths(final Path path) {
        final boolean enabled = Settings4.isEnabled();
        Files2.ensureDirectory(path);
        try {
            path.toFile().createNewFile();
            try {
                final PrintWriter printWriter = new PrintWriter(path.toFile());
                try {
                    final Iterator<Path> iterator = IconLoader2.loadedPaths.iterator();
                    // without the flag, the first entry (if any) is written before the loop checks for more
                    if (!enabled && iterator.hasNext()) {
                        printWriter.println(iterator.next());
                    }
                    // Whether or not the flag is set, each entry ends up written exactly once.
                    while (iterator.hasNext()) {
                        printWriter.println(iterator.next());
                    }
                } catch (Throwable exception) {
                    // The writer is closed on this failure path before rethrowing, and again below
                    // on the normal path, so the file handle is released either way.
                    if (printWriter != null) {
                        printWriter.close();
                    }
                    throw exception;
                }
                if (printWriter != null) {
                    printWriter.close();
                    return;
                }
            } catch (FileNotFoundException ex) {
                Log.log.error(ex);
            }
        } catch (IOException ex2) {
            Log.log.error(ex2);
        }
    }

    /**
     * The icon's image must already be a BufferedImage; otherwise the cast throws
     * ClassCastException.
     */
    public static ImageIcon addBadge(ImageIcon icon, String badges) {
        return new ImageIcon(drawBadges(badges, (BufferedImage) icon.getImage()));
    }

    public static BufferedImage drawBadges(String badges, BufferedImage source) {
        // Type 2 is BufferedImage.TYPE_INT_ARGB, so the copy keeps transparency whatever the
        // source type.
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), 2);
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(source, 0, 0, null);
        // Each badge is chosen by a substring test on badges, so several can be combined in one
        // string. They are drawn at the origin in this order, with later ones on top.
        if (badges.contains(IconLoader2.strings[9])) {
            graphics.drawImage(Drawing.loadImageFromPath(ResourceLocator.findPrefixedResource(strings[0]), 16), 0, 0, null);
        }
        if (badges.contains(IconLoader2.strings[24])) {
            graphics.drawImage(Drawing.loadImageFromPath(ResourceLocator.findPrefixedResource(strings[30]), 16), 0, 0, null);
        }
        if (badges.contains(IconLoader2.strings[26])) {
            graphics.drawImage(Drawing.loadImageFromPath(ResourceLocator.findPrefixedResource(strings[13]), 16), 0, 0, null);
        }
        if (badges.contains(IconLoader2.strings[5])) {
            graphics.drawImage(Drawing.loadImageFromPath(ResourceLocator.findPrefixedResource(strings[12]), 16), 0, 0, null);
        }
        if (badges.contains(IconLoader2.strings[17])) {
            try {
                // The large badge is scaled to 170x170 and placed off-centre: for a 256x256 source
                // it lands at x = (256 - 170) / 2 + 5 = 48 and y = 43 + 40 = 83. A load failure is
                // logged and only that badge is skipped.
                final Point2i badgeSize = new Point2i(170, 170);
                final ResourceKey key = ResourceKey.create(ResourceScope.APP_PACKAGE, Paths.get(strings[25]));
                graphics.drawImage(ImageWriter.convert(Context.loader.load(key).withListener(Listener.defaults()).toImage(), badgeSize.x, badgeSize.y), (image.getWidth() - badgeSize.x) / 2 + 5, (image.getHeight() - badgeSize.y) / 2 + 40, null);
            } catch (IOException ex) {
                Log.log.error(strings[16]);
                Log.log.error(Log.stackTrace(ex));
            }
        }
        // dispose releases the graphics context once all layers are drawn.
        graphics.dispose();
        return image;
    }

    /**
     * Returns null after logging when the image cannot be loaded. Otherwise it scales the image to
     * a size-by-size square with hint 4 (Image.SCALE_SMOOTH), without keeping the aspect ratio.
     */
    public static ImageIcon loadScaledIcon(String path, int size) {
        ImageIcon imageIcon = null;
        final BufferedImage image = loadImage(path);
        if (image == null) {
            Log.log.error(new StringBuilder(strings[21]).append(path).toString());
            return null;
        }
        final Image scaledInstance = new ImageIcon(image).getImage().getScaledInstance(size, size, 4);
        imageIcon = new ImageIcon(scaledInstance);
        return imageIcon;
    }


    @Deprecated
    public static BufferedImage loadImage(String pathStr) {
        // Only converts the string to a Path and delegates to loadBufferedImage.
        return loadBufferedImage(Paths.get(pathStr));
    }

    public static BufferedImage loadBufferedImage(Path path) {
        // The path is looked up in the APP_PACKAGE resource scope, with the default listener
        // attached.
        final ResourceKey key = ResourceKey.create(ResourceScope.APP_PACKAGE, path);
        return Context.loader.load(key).withListener(Listener.defaults()).toBufferedImage();
    }
}
