/*
 * Accepts file names that end with a fixed suffix, which the static initializer decodes once by
 * XOR with a key and a seven-step repeating pattern. The stored Host is not consulted when
 * deciding.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter2 implements FilenameFilter {
	
	final Host owner;
	ExtensionFilter2(Host host) {
		super();
		owner = host;
	}
	
	@Override
	public boolean accept(File dir, final String name) {
		return accept0(name);
	}
	
	private static final String extension;

	static {
		char[] chars = "".toCharArray();
		// XOR each character with the key and a position-dependent value
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (70 ^ (i % 7 == 0
					? 107
					: i % 7 == 1
					? 49
					: i % 7 == 2
					? 56
					: i % 7 == 3
					? 100
					: i % 7 == 4
					? 106
					: i % 7 == 5
					? 38
					: 36)));
		}
		extension = new String(chars).intern();
	}

	private boolean accept0(final String name) {
		// Only the name is lowercased, so the match ignores case only if the decoded suffix is
		// itself lowercase.
		return name.toLowerCase().endsWith(extension);
	}
	
}
