/*
 * Static helpers for formatting and parsing dates, times and durations. The static initializer
 * rebuilds a string table with unpack and decode, then copies entries into the public pattern
 * constants and parsePatterns. Most formatting methods build a new SimpleDateFormat per call from
 * one of those entries. Durations go through splitSeconds, which breaks seconds into days, hours,
 * minutes and seconds, and then formatParts, which joins the non-zero parts with labels from the
 * same table.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateTimeUtil {

	private static final String[] lookupStrings;

	public static final String longDatePattern;
	public static final String shortDatePattern;
	public static final String dateTimePattern;
	public static final String timePattern;
	public static final String durationPattern;
	public static final String dateLabelPattern;
	public static final String[] parsePatterns;

	public static final String isoPattern;

	protected static String defaultPattern;

	static {
		// the constants are stored XOR-encoded in two blocks of length-prefixed chunks
		final String[] strings = new String[22];
		// The first call returns how many entries it wrote, so the second block is appended after
		// them in the same array.
		final int count = unpack("", 10, 93, strings, 0);
		unpack("", 19, 88, strings, count);
		lookupStrings = strings;

		longDatePattern = lookupStrings[11];
		shortDatePattern = lookupStrings[14];
		dateTimePattern = lookupStrings[20];
		timePattern = lookupStrings[5];
		durationPattern = lookupStrings[16];
		dateLabelPattern = lookupStrings[13];
		parsePatterns = new String[] {
				lookupStrings[5],
				lookupStrings[14],
		        lookupStrings[15],
		        lookupStrings[20],
		        lookupStrings[0]
		};
		isoPattern = lookupStrings[6];
		defaultPattern = lookupStrings[14];
	}

	/**
	 * Reads packed as chunks: the first chunk is chunkLength long, and each later chunk is
	 * preceded by one character whose code gives its length. pos starts at -1 so that the
	 * increment skips that length character. With chunkLength 3, the first chunk is packed[0..3),
	 * packed.charAt(3) gives the next length, and the next chunk starts at 4. Returns the next
	 * free index in out.
	 */
	private static int unpack(String packed, int chunkLength, int key, String[] out, int count) {
		final int packedLength = packed.length();
		int pos = -1;
		if (packedLength == 0) return count; while (true) {
			pos++;
			out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= packedLength) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	private static String decode(String chunk, int key) {
		final char[] chars = chunk.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			final int mask;
			switch (k % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 29;
					break;
			}
			// Each character is XORed with key ^ mask, where mask cycles through seven fixed
			// values by position, so decoding twice with the same key restores the input.
			chars[k] = (char) (chars[k] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	public static String getDefaultPattern() {
		return defaultPattern;
	}

	public static String formatNow(String pattern) {
		Date date = new Date();
		return newFormat(pattern).format(date);
	}

	@Nullable
	public static Date toDate(@Nullable Object dateObject) {
		SimpleDateFormat simpleDateFormat = null;
		String message = "";
		if (!(dateObject instanceof String)) {
			if (dateObject instanceof Date) {
				return ((Date) dateObject);
			}

			if (dateObject instanceof Long) {
				return new Date(((Long) dateObject).longValue());
			}

			return null;
		}
		if (((String) dateObject).isEmpty()) {
			return null;
		}
		// Patterns are tried in parsePatterns order and the first that parses wins.
		// DateFormat.parse need not consume the whole string, so an earlier pattern that matches a
		// prefix takes precedence. Only the last failure's message is logged.
		final int length = parsePatterns.length;
		for (int i = 0; i < length; ++i) {
			final String str = parsePatterns[i];
			try {
				simpleDateFormat = new SimpleDateFormat(str);
				return simpleDateFormat.parse((String) dateObject);
			} catch (ParseException ex) {
				message = ex.getMessage();
			}
		}
		Log.log.error(message);
		return null;
	}

	public static SimpleDateFormat newFormat(String pattern) {
		// A new instance per call, so no formatter is shared between threads.
		return new SimpleDateFormat(pattern);
	}

	public static SimpleDateFormat createDefaultFormat() {
		return new SimpleDateFormat(lookupStrings[4]);
	}

	public static SimpleDateFormat createAltFormat() {
		return new SimpleDateFormat(lookupStrings[10]);
	}

	public static SimpleDateFormat createLongFormat() {
		return new SimpleDateFormat(lookupStrings[19]);
	}

	public static String formatCurrentDate() {
		return formatDate(new Date());
	}

	public static String formatNowWithTimePattern() {
		return formatNow(lookupStrings[20]);
	}

	public static String formatNowWithDatePattern() {
		return formatNow(shortDatePattern);
	}

	public static String formatNowWithDateTimePattern() {
		return formatNow(longDatePattern);
	}

	public static String formatNowWithShortPattern() {
		return formatNow(lookupStrings[5]);
	}

	public static SimpleDateFormat createConfiguredFormat() {
		// defaultPattern is read on every call, so a reassignment affects later formats.
		return new SimpleDateFormat(getDefaultPattern());
	}

	public static String formatDate(Date date) {
		return createConfiguredFormat().format(date);
	}

	private DateTimeUtil() {
	}

	public static String formatCurrentTime() {
		return formatCurrentTimeWith(getDefaultPattern());
	}

	public static String formatCurrentTimeWith(String str) {
		return formatDateWithPattern(currentDate(), str);
	}

	public static Date currentDate() {
		return Calendar.getInstance().getTime();
	}

	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static String formatDateWithPattern(Date date, String pattern) {
		// A null date yields an empty string instead of an exception.
		if (date == null)
			return "";

		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDateWithPattern(final String s, final String pattern) {
		final DateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		Date parse = null;
		try {
			parse = simpleDateFormat.parse(s);
		} catch (ParseException ex) {
			Log.log.error(lookupStrings[17] + s + lookupStrings[2] + pattern + "");
		}
		// Stays null when s does not parse, after the failure has been logged.
		return parse;
	}

	public static double daysBetween(Date date, final Date date2) {
		// The result is fractional and signed: dates 36 hours apart give 1.5, and a date2 before
		// date gives a negative value.
		return (date2.getTime() - date.getTime()) / 86400000.0;
	}

	public static String formatDurationSeconds(long seconds) {
		final boolean b = CollectionUtil.isEnabled();
		final String underOneDayPattern = lookupStrings[18];
		final String underTwoDaysPattern = lookupStrings[8];
		final String longerPattern = lookupStrings[9];
		if (seconds < 0L)
			seconds = 0;
		final long n = seconds * 1000L;
		String str = "";
		// When CollectionUtil.isEnabled() is false, neither early return fires and the last
		// pattern is used for every duration. When it is true, 90000 seconds (25 hours) skips this
		// branch and is formatted with the second pattern.
		if (seconds < 86400L) {
			str = DurationFormatUtils.formatDuration(n, underOneDayPattern, true);
			if (b) {
				return str;
			}
		}
		if (seconds < 172800L) {
			str = DurationFormatUtils.formatDuration(n, underTwoDaysPattern, true);
			if (b) {
				return str;
			}
		}
		str = DurationFormatUtils.formatDuration(n, longerPattern, true);
		return str;
	}

	public static String formatElapsed(final long n) {
		return formatDurationSeconds(roundMillisToSeconds(n));
	}

	public static long[] splitSeconds(final long n) {
		final long[] parts = new long[4];
		// Example: 90061 seconds gives 1501 minutes and 25 hours, so parts is [1, 1, 1, 1] for
		// days, hours, minutes and seconds.
		parts[3] = (n >= 60L) ? (n % 60L) : n;
		final long minutes = n / 60L;
		parts[2] = (minutes >= 60L) ? (minutes % 60L) : minutes;
		final long hours = minutes / 60L;
		parts[1] = (hours >= 24L) ? (hours % 24L) : hours;
		parts[0] = hours / 24L;
		return parts;
	}

	public static String formatParts(final long[] array) {
		// Labels line up by index with splitSeconds' order, so array needs at least four entries.
		// Each non-zero part gets a leading space, and a table entry is used instead when every
		// part is zero.
		final String[] array2 = { lookupStrings[7], lookupStrings[3], lookupStrings[21], lookupStrings[12] };
		final StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < array2.length; ++i) {
			if (array[i] > 0L) {
				sb.append(" " + array[i] + array2[i] + pluralSuffix(array[i]));
			}
		}
		if (sb.length() == 0)
			sb.append(lookupStrings[1]);
		return sb.toString();
	}

	public static String pluralSuffix(final long n) {
		return (n != 1L) ? "" : "";
	}

	public static String formatRoundedSeconds(final long n) {
		return formatParts(splitRoundedSeconds(n));
	}

	public static String formatFloatSeconds(final long n) {
		// Divides as a float and truncates, so 1999 gives 1 second, whereas formatRoundedSeconds
		// rounds.
		return formatParts(splitSeconds((long)(n / 1000.0f)));
	}

	public static long roundMillisToSeconds(final long n) {
		return Math.round(Log.toSeconds(n));
	}

	public static long[] splitRoundedSeconds(final long n) {
		return splitSeconds(roundMillisToSeconds(n) + 0L);
	}

	public static String formatNanoDiff(final long n, final long n2) {
		final long n3 = n2 - n;
		// n4 is the count of whole millions, truncated toward zero. The rest is a double appended
		// without a separator: a difference of 2500000 gives "2" and "500000.0", so the result is
		// "2500000.0".
		final int n4 = (int)(n3 * 1.0E-6);
		return n4 + "" + (n3 - 1.0E6 * n4);
	}

	public static String formatTimeAgo(final long n) {
		// Formats the moment n milliseconds before now with the default locale's time format.
		final Date time = new Date(currentTimeMillis() - n);
		return DateFormat.getTimeInstance().format(time);
	}
}
