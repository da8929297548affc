package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

// what the path window tells of the file chosen in its table: its name, its path within the folder shown, its icon
public class Info {

	private final String name;
	private final Path relativePath;
	private final Icon icon;

	public Info(String name, Path relativePath, Icon icon) {
		this.name = name;
		this.relativePath = relativePath;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public Path getRelativePath() {
		return relativePath;
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		// Gives "null" when there is no relative path.
		return String.valueOf(relativePath);
	}
}
