/*
 * Holds numeric shape and range properties that are set one at a time by name. setProperty
 * compares the name against strings from the unpacked table and stores the value as a double, or
 * as an int for the two counters. Names that match nothing are silently ignored. toString and
 * describe format the current fields using patterns taken from the same table.
 */
package unnamed;

class Stats {

	/**
	 * Same scheme as the other unpacking table, with its own mask and keys.
	 */
	private static final int[] MASK = { 11, 39, 62, 14, 91, 122, 69 };
	private static final String[] STRINGS = new String[11];

	static {
		int next = unpack("", 8, 55, STRINGS, 0);
		unpack("", 20, 1, STRINGS, next);
	}

	/**
	 * Splits a blob of length-prefixed segments (the first length is given) and
	 * unmasks each segment into {@code out}, starting at {@code next}.
	 */
	private static int unpack(String blob, int firstLength, int key, String[] out, int next) {
		int pos = 0;
		int length = firstLength;
		if (blob.isEmpty()) return next; while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] ^= key ^ MASK[k % 7];
			out[next++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length())
				return next;
			length = blob.charAt(pos);
			pos++;
		}
	}

	/**
	 * Count and level keep only intValue, so fractional input is truncated. A null name throws a
	 * NullPointerException, as does a null number on a matching name.
	 */
	public void setProperty(String name, Number n) {
		if (name.equals(STRINGS[7]))
			width = n.doubleValue();
		else if (name.equals(STRINGS[1]))
			height = n.doubleValue();
		else if (name.equals(STRINGS[6]))
			depth = n.doubleValue();
		else if (name.equals(STRINGS[2]))
			weight = n.doubleValue();
		else if (name.equals(STRINGS[10]))
			minValue = n.doubleValue();
		else if (name.equals(STRINGS[8]))
			maxValue = n.doubleValue();
		else if (name.equals(STRINGS[5]))
			scale = n.doubleValue();
		else if (name.equals(STRINGS[0]))
			count = n.intValue();
		else if (name.equals(STRINGS[3]))
			level = n.intValue();
	}

	/**
	 * All fields stay 0 until set.
	 */
	double width, height, depth, weight, minValue, maxValue, scale;
	int count, level;

	@Override
	public String toString() {
		return String.format(STRINGS[4], level, count, weight);
	}

	public String describe() {
		// The casts truncate toward zero, so 2.9 prints as 2 and -2.9 prints as -2.
		return String.format(STRINGS[9], width, height, depth, weight,
				(int) minValue, (int) maxValue, (int) scale).replace("", "");
	}

}
