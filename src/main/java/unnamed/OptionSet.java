/*
 * An export type that offers one extension filter and does no export: it reports itself as
 * disabled and not hidden, accepts and matches no path, builds no result, and its export call only
 * shows a message through the given component and returns false. Its name, its display text, the
 * message and the filter's extension all come from a string table that a static initializer fills.
 * That initializer must assign the table before building the options array, because the filter
 * reads entry 3.
 */
package unnamed;

import java.io.File;

import geometry.Matrix4;

public final class OptionSet implements ExportType {
	
	public OptionSet() {
	}
	
	@Override
	public String getName() {
		// The name and the display text from toString come from different table entries, 4 and 0.
		return stringTable[4];
	}
	
	@Override
	public String getTitle() {
		// No title is given, so callers must handle null here.
		return null;
	}
	
	@Override
	public Localizer getKind() {
		return DEFAULT_KIND;
	}
	
	@Override
	public Mode getMode() {
		return Mode.NONE;
	}
	
	@Override
	public boolean isHidden() {
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public boolean acceptsPath(FileFilter2 filter) {
		return false;
	}
	
	@Override
	public boolean matchesPath(FileFilter2 filter) {
		return false;
	}
	
	@Override
	public String toString() {
		return stringTable[0];
	}


	/**
	 * Holds a single filter, created in the static initializer after stringTable is set.
	 */
	protected static final ExtensionFilter[] options;
	
	@Override
	public ExtensionFilter[] getOptions() {
		// The shared static array is returned as is, so a caller that writes into it changes it
		// for every other caller.
		return options;
	}
	
	@Override
	public Dataset buildResult(ExportOptions exportOptions) {
		// No dataset is built, whatever the options.
		return null;
	}
	
	@Override
	public boolean export(File filePath, Constraint constraint, AuxComponent component, Matrix4 matrix) {
		// The component must not be null, because it is dereferenced before anything else; entry 2
		// goes first and entry 1 second to showMessage.
		component.showMessage(stringTable[2], stringTable[1]);
		return false;
	}
	

    private static final String[] stringTable;

    static {
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 19;
        int pos = -1;
        int key = 26;
        boolean lastPart = false;
        // Each pass decodes one chunk of encoded and then reads the next chunk's length from the
        // character just after it; when a part is used up, the second part's key and first chunk
        // length are loaded once, and lastPart stops the loop after that part.
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            // each character is xored with the part's key and a 7-step pattern
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 9;
            pos = -1;
            key = 38;
        }
        stringTable = strings;
        options = new ExtensionFilter[]{new ExtensionFilter(stringTable[3])};
    }}
