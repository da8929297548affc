/*
 * Keeps an ordered list of entries tied to one non-null source object, and compares nodes by
 * asking Lists.sameSource whether their sources match. Its two messages, used for the
 * constructor's error and the toString prefix, come from a table decoded once in the static
 * initializer.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ModuleNode
{
    /**
     * Returned directly by getEntries, so callers share this list and can modify it, and additions
     * are not checked for duplicates.
     */
    private List<NamedEntry> entries = new ArrayList<>();
    /**
     * The constructor rejects null, yet sameSourceAs and hasSource still check this field before
     * comparing.
     */
    @NotNull
    private Configurable source;


    // Decodes the string table
    static
    {
        // A single block is decoded. The first chunk has 24 characters, each later length is read
        // from the character after the previous chunk, and each character is XORed with 45
        // combined with a mask cycling over seven values. The loop breaks once no data remains.
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        int chunkLength = 24;
        int position = -1;
        while (length > 0)
        {
            final char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] ^= (char) (45 ^ mask);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        // The field is declared at the end of the class but assigned here, which Java allows for a
        // static final set in a static initializer.
        messages = decoded;
    }


    @Override
    public String toString() {
        // The result is messages[1] followed by the source's own string form.
        return new StringBuilder(ModuleNode.messages[1]).append(this.source).toString();
    }

    public List<NamedEntry> getEntries() {
        return this.entries;
    }

    public ModuleNode(@NotNull final Configurable source) {
        if (source == null) {
            // Null is rejected explicitly because the annotation alone does not enforce it at run
            // time.
            throw new IllegalArgumentException(ModuleNode.messages[0]);
        }
        this.source = source;
    }

    public void addNamedEntry(final String s) {
        // Wraps the text in a new NamedEntry, with null and false as its other arguments, and
        // appends it.
        this.addEntry(new NamedEntry(s, null, false));
    }

    public void addEntry(final NamedEntry namedEntry) {
        this.entries.add(namedEntry);
    }

    public boolean sameSourceAs(final ModuleNode moduleNode) {
        // Any null node or source gives false rather than an exception; otherwise the match is
        // decided entirely by Lists.sameSource, not by reference equality here.
        if (moduleNode == null || moduleNode.source == null || this.source == null) {
            return false;
        }
        return Lists.sameSource(moduleNode.source, this.source);
    }

    public boolean hasSource(final Configurable configurable) {
        return configurable != null && this.source != null && Lists.sameSource(configurable, this.source);
    }

    private static final String[] messages;
}
