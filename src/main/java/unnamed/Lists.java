package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

// checks on lists and folders
public final class Lists {

	private Lists() {
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] items) {
		return items == null || items.length == 0;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	// no path given, or an empty one
	public static boolean isEmpty(Path path) {
		return path == null || path.toString().isEmpty();
	}

	// no path given, or no file there
	public static boolean isMissing(Path path) {
		// Files.exists is also false when the file cannot be checked, such as without access
		// rights.
		return path == null || !Files.exists(path);
	}

	// equal values, or both null
	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	// the constant of the enum named by the text, or the fallback when the text names none
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		if (name == null) {
			return fallback;
		}
		try {
			// Only surrounding space is forgiven: " L_OR " matches, but "l_or" gives the fallback.
			return Enum.valueOf(type, name.trim());
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	// true when there is nothing to read in the folder: no folder given, or none there
	public static boolean isIgnored(Path folder) {
		return folder == null || !Files.isDirectory(folder);
	}

	// the list with the item added at the end (a new list when the given one is null)
	public static <T> List<T> append(List<T> list, T item) {
		// The given list is changed and returned, so it must allow add; fixed-size lists throw.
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
		// A geometry of another type throws ClassCastException; null passes the cast.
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
		// \p{Cntrl} covers the ASCII control characters, so tabs and line breaks go too.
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

	// a list of the items given, which may be changed
	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		// A copy, so unlike Arrays.asList the list can grow and shrink.
		return new java.util.ArrayList<>(java.util.Arrays.asList(items));
	}

	// a number with at most decimals digits after the point and at least minDecimals
	// a message pattern filled in with the arguments
	public static String format(String pattern, Object... args) {
		// In the pattern a single quote starts quoted text; write '' for one quote.
		return java.text.MessageFormat.format(pattern, args);
	}

	public static String format(double value, int decimals, int minDecimals) {
		// Locale.ROOT keeps the point as decimal separator in any language: format(1.5, 2, 2)
		// gives "1.50", format(1234.567, 1, 0) "1234.6".
		java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance(java.util.Locale.ROOT);
		f.setGroupingUsed(false);
		f.setMaximumFractionDigits(decimals);
		f.setMinimumFractionDigits(minDecimals);
		return f.format(value);
	}

	// whether two settings providers are the same one
	public static boolean sameSource(Configurable a, Configurable b) {
		return a != null && a == b;
	}

	// a number of bytes for reading: B, KB, MB or GB with one decimal
	public static String format(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double v = bytes;
		int u = 0;
		// Divides by 1024 until below it or at TB: 1536 gives "1.5 KB", 512 gives "512 B".
		while (Math.abs(v) >= 1024 && u < units.length - 1) {
			v /= 1024;
			u++;
		}
		return u == 0 ? bytes + " B" : String.format(java.util.Locale.ROOT, "%.1f %s", v, units[u]);
	}

	// the items of the first array followed by those of the second
	public static <T> T[] merge(T[] first, T[] second) {
		// The result has the runtime type of first; an item of second not fitting it throws
		// ArrayStoreException.
		T[] all = java.util.Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	// the value as the type, or null when it is not one (strict: a value of another type is an error)
	public static <T> T cast(Object value, Class<T> type, boolean strict) {
		// isInstance is false for null, so null gives null even when strict.
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		if (strict && value != null) {
			throw new ClassCastException(value.getClass().getName() + " is not a " + type.getName());
		}
		return null;
	}

	// the largest value the function gives for the items (dflt when there are none)
	public static <T> Integer findMax(Collection<? extends T> items, java.util.function.Function<? super T, Integer> value,
			Integer dflt) {
		Integer max = null;
		if (items != null) {
			for (T item : items) {
				Integer v = value.apply(item);
				if (v != null && (max == null || v > max)) {
					max = v;
				}
			}
		}
		return max == null ? dflt : max;
	}

	// a length in the application's unit with its symbol (two decimals)
	public static String formatLength(Double metres) {
		if (metres == null) {
			return "";
		}
		LengthUnit unit = Application.getInstance().getUnits();
		if (unit == null) {
			unit = LengthUnit.METRE;
		}
		// Metres divided by the unit's factor: with a factor of 0.001, 2.5 gives "2500.00".
		return format(metres / unit.getFactor(), 2, 2) + " " + unit.getSymbol();
	}

	// an angle given in the unit, with the unit's symbol (two decimals)
	public static String formatAngle(double value, AngleUnit unit) {
		return format(value, 2, 2) + unit.getSymbol();
	}

	// the first item of the list, or null for an empty or missing one
	public static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
