package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// reads settings files: one "name value" line per setting
public final class FileUtils2 {

	private FileUtils2() {
	}

	/**
	 * Reads the file's settings into the map and returns the file's text. Each line holds a name, then
	 * a separator ('=', ':' or white space) and the value; blank lines and lines starting with '#' are
	 * skipped. Values are put as text.
	 */
	public static String readFile(File file, ConfigMap config) {
		String content;
		try {
			content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// \R splits on any line break, so files with \r\n, \n or \r endings all read.
		for (String line : content.split("\\R")) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			int end = 0;
			// The name runs to the first separator and all separators after it are skipped, so "a
			// = b", "a:b" and "a b" each give a and b.
			while (end < text.length() && !isSeparator(text.charAt(end))) {
				end++;
			}
			int start = end;
			while (start < text.length() && isSeparator(text.charAt(start))) {
				start++;
			}
			// A line with only a name puts an empty value.
			config.put(text.substring(0, end), text.substring(start).trim());
		}
		return content;
	}

	private static boolean isSeparator(char c) {
		return c == '=' || c == ':' || Character.isWhitespace(c);
	}
}
