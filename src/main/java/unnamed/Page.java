package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * An imported page: a file, listed under its label with its number. The label is the file's base name
 * without its trailing digits, the number those digits (1 without any): scan_003.png is page 3 of
 * "scan_". Hidden files give hidden pages.
 */
public class Page {

	private final Path path;
	private final PageType type;
	private final String label;
	private final int number;
	private final boolean hidden;

	public Page(Path path, PageType type, String label, int number, boolean hidden) {
		this.path = path;
		this.type = type;
		this.label = label;
		this.number = number;
		this.hidden = hidden;
	}

	// the page of a file
	public static Page of(Path file) {
		String name = file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		int end = base.length();
		while (end > 0 && Character.isDigit(base.charAt(end - 1))) {
			end--;
		}
		String digits = base.substring(end);
		int number = 1;
		if (!digits.isEmpty() && end > 0) {
			try {
				number = Integer.parseInt(digits);
			} catch (NumberFormatException e) {
				number = 1;
			}
		} else {
			end = base.length();
		}
		boolean hidden = name.startsWith(".");
		try {
			hidden |= Files.isHidden(file);
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
		}
		return new Page(file, PageType.of(file), base.substring(0, end), number, hidden);
	}

	public Path getPath() {
		return path;
	}

	public PageType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getNumber() {
		return number;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	public String toString() {
		return path.getFileName().toString();
	}
}
