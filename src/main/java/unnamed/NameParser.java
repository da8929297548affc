package unnamed;

import geometry.Point2;

/**
 * Parses tagged names and builds the lookup keys derived from them.
 */
public class NameParser {

	// decodes the string table
	static {
		String[] decoded = new String[34];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char segmentLength = '\u0005';
		int position = -1;
		int xorSeed = 43;
		// -1 while the first blob is read, 0 for the second one
		int mode = -1;
		NameParser.setScratchInts(new int[4]);
		while (blobLength > 0) {
			position++;
			final char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 100;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 43;
						break;
					case 4:
						key = 15;
						break;
					case 5:
						key = 79;
						break;
					default:
						key = 76;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorSeed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}
			if (mode == 0) {
				break;
			}
			blob = "";
			blobLength = "".length();
			segmentLength = '\u0005';
			position = -1;
			xorSeed = 72;
			mode = 0;
		}
		strings = decoded;
	}

  // ----------------------------------------------------------
  // Parsed fields
  // ----------------------------------------------------------
  public String source;            // raw input
  public String name;              // cleaned name
  public String key;               // raw input without partner and suffix markers and tag
  public int variant;              // -1 if no variant marker, else 1 or 2
  public int number;               // parsed number, -1 if none
  public boolean hasPrimary;
  public boolean hasSecondary;
  public boolean hasTertiary;
  public boolean hasPartner;
  public boolean hasSuffix;
  public boolean hasExtra;
  private static int[] scratchInts;      // set by the static initializer

	private static final String[] strings;

  // ======================================================================
  // Constructor
  // ======================================================================
  public NameParser(String raw) {
    this.source = raw;

    hasPrimary = source.contains(strings[10]);
    hasSecondary = source.contains(strings[31]);
    hasTertiary = source.contains(strings[0]);

    variant = -1;
    if (source.contains(strings[16])) variant = 1;
    if (source.contains(strings[9])) variant = 2;

    number = parseNumber(source);
    hasPartner = source.contains(strings[24]);
    hasSuffix = source.contains(strings[18]);

    name = normalizeName(source);
    key = stripMarkers(source, true, false);
    hasExtra = source.contains(strings[5]);
  }

  // ======================================================================
  // Static helpers
  // ======================================================================

  /**
   * Extracts the number that follows the number marker, or -1 if none.
   */
  public static int parseNumber(String raw) {
    int v = -1;
    String numStr = "";

		if (raw.contains(strings[30])) {
			String[] parts = raw.split(strings[19]);
			numStr = parts[1].split(strings[25])[0];
			v = Integer.parseInt(numStr);
		}
    return v;
  }

  /**
   * Extracts the tag that follows the tag marker.
   * Returns "" if none.
   */
  public static String extractTag(String raw) {
    String tag = "";
		if (raw.contains(strings[2])) {
			String[] parts = raw.split(strings[28]);
			tag = strings[30] + parts[1].split(strings[1])[0] + "";
		}
    return tag;
  }

  /**
   * Removes the partner and suffix markers, and optionally the variant markers and the tag.
   */
  public static String stripMarkers(String raw, boolean keepPrimary, boolean keepTag) {
    String s = raw.replace(strings[24], "")
      .replace(strings[18], "");

		if (!keepPrimary) {
			s = s.replace(strings[16], "")
				.replace(strings[9], "");
		}
		if (!keepTag) {
			s = s.replace(extractTag(raw), "");
		}
    return s;
  }

  /**
   * Removes all known markers and the tag from a name.
   */
  public static String normalizeName(String name) {
    String tag = extractTag(name);
    return name
      .replace(strings[21], "")
      .replace(strings[27], "")
      .replace(strings[6], "")
      .replace(strings[32], "")
      .replace(strings[29], "")
      .replace(strings[11], "")
      .replace(strings[13], "")
      .replace(strings[33], "")
      .replace(strings[3], "")
      .replace(tag, "");
  }

  public static String buildKey(String name, int variant, int number,
                                boolean tertiary, boolean primary, boolean secondary,
                                boolean partner, boolean suffix) {
    StringBuilder key = new StringBuilder(strings[22]);

    if (strings[14].equals(name)) {
			key.append(strings[8]);
      if (variant == 1) key.append(strings[16]);
      if (variant == 2) key.append(strings[9]);
      if (number != -1) key.append(strings[30]).append(number);
      return key.toString();
    }

    if (secondary) {
			key.append(strings[15]);
			if (variant == 1) key.append(strings[16]);
			if (variant == 2) key.append(strings[9]);
			if (number != -1) key.append(strings[30]).append(number);
      if (partner) key.append(strings[24]);
      return key.toString();
    }

    if (primary) {
			key.append(strings[23]);
    }
    key.append("").append(name);

    if (!primary && !name.toLowerCase().contains(strings[20])
			&& !name.toLowerCase().contains(strings[12])) {
			key.append(tertiary ? strings[0] : strings[17]);
    }

		if (variant == 1) key.append(strings[16]);
		if (variant == 2) key.append(strings[9]);
    if (number != -1) key.append(strings[30]).append(number);
    if (partner) key.append(strings[24]);
    if (!primary && suffix) key.append(strings[18]);

    return key.toString();
  }

  public static String buildBaseKey(String raw, int variant, int number) {
    String base = buildPrefix(raw);
		if (variant == 1) base += strings[16];
		if (variant == 2) base += strings[9];
		if (number != -1) base += strings[30] + number;
    return base;
  }

  public static String buildPrefix(String raw) {
		if (strings[26].equalsIgnoreCase(raw)) return strings[7];
    return strings[4] + strings[23] + raw;
  }

  /**
   * Looks a value up with fallback layers:
   *  1) exact
   *  2) without variant
   *  3) without variant and number
   */
  public static Object lookupValue(PropertyMap dict, String raw,
                                int variant, int number,
                                boolean tertiary, boolean primary, boolean secondary,
                                boolean partner, boolean suffix) {

    String k1 = buildKey(raw, variant, number, tertiary, primary, secondary, partner, suffix);
    if (dict.containsKey(k1)) return dict.get(k1);

    String k2 = buildKey(raw, -1, number, tertiary, primary, secondary, partner, suffix);
    if (dict.containsKey(k2)) return dict.get(k2);

    String k3 = buildKey(raw, -1, -1, tertiary, primary, secondary, partner, suffix);
    if (dict.containsKey(k3)) return dict.get(k3);

    return null;
  }

  public static Object lookupByParser(PropertyMap dict, NameParser p) {
    return lookupValue(dict, p.name, p.variant, p.number,
                       p.hasTertiary, p.hasPrimary, p.hasSecondary, false, false);
  }

  public static int isInRange(PropertyMap dict, String raw,
                              int variant, int number,
                              Point2 rng) {
    if (dict == null || raw == null || rng == null) return -1;

    Object valueExact = lookupValue(dict, raw, variant, number, false, false, false, false, false);
    if (valueExact == null) return -1;

    double value = ((Double) valueExact).doubleValue();
    boolean canWrap = KeyChecker.isPeriodic(buildKey(raw, variant, number, false, false, false, false, false));

    // bring the angle into [0, pi] and test it and its half-turn counterpart
    if (canWrap) {
      if (value < 0) {
        value += Math.PI;
      }
      while (value > Math.PI) {
        value -= Math.PI;
      }
      if (value > rng.x && value < rng.y) return 1;
      if (value - Math.PI > rng.x && value - Math.PI < rng.y) return 1;
      return 0;
    }

    if (value > rng.x && value < rng.y) return 1;

    return 0;
  }

  // ======================================================================
  // Internal data
  // ======================================================================
  public static void setScratchInts(int[] k) {
    scratchInts = k;
  }

  public static int[] getScratchInts() {
    return scratchInts;
  }
}
