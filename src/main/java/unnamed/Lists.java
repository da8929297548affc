package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

// checks on lists and folders
public final class Lists {

	private Lists() {
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	// true when there is nothing to read in the folder: no folder given, or none there
	public static boolean isIgnored(Path folder) {
		return folder == null || !Files.isDirectory(folder);
	}

	// the list with the item added at the end (a new list when the given one is null)
	public static <T> List<T> append(List<T> list, T item) {
		List<T> result = list == null ? new ArrayList<>() : list;
		result.add(item);
		return result;
	}

	// a message text as a list item
	public static String message(String text) {
		return text;
	}

	// gives the shape its geometry (a Java3D Geometry)
	public static void setGeometry(Shape3D shape, Object geometry) {
		shape.setGeometry((Geometry) geometry);
	}

	// null or only white space
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	// the text with its white space runs made single spaces and trimmed ("" for null)
	public static String normalize(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}

	// the text without control characters
	public static String sanitize(String text) {
		return text == null ? null : text.replaceAll("\\p{Cntrl}", "");
	}

	public static String join(String separator, Collection<?> items) {
		StringBuilder text = new StringBuilder();
		for (Object item : items) {
			if (text.length() > 0) {
				text.append(separator);
			}
			text.append(item);
		}
		return text.toString();
	}
}
