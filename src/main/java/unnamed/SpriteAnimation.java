/*
 * Builds one sprite animation from XML. The constructor maps the column names held by the Record
 * base to index fields, then reads the optional scale, grid and placement children of the
 * animation element, using defaults where they are missing. Whether SceneLoader.getKey() returns
 * null changes the column matching, the scale fallback, the grid bounds and fillFrameIndices. The
 * accessors expose the resulting fields, and createPlayer copies them into an AnimationPlayer. Tag
 * and column names are looked up in the static keys2 table, which is filled once when the class
 * loads.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import geometry.Matrix2;
import geometry.Vector3;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteAnimation extends Record {

	/**
	 * Column positions for the first triple, which fillFrameIndices and createPlayer use instead
	 * of the base triple when flipped is set.
	 */
	public final int frameIndexA;
	public final int frameIndexB;
	public final int frameIndexC;
	public final int baseIndexA;
	public final int baseIndexB;
	public final int baseIndexC;
	public final int startIndex;
	public final int endIndex;
	public final int stepIndex;
	/**
	 * Each flag becomes true only when the constructor matches a particular column name: slot 0
	 * for flipped, 9 for looping, 12 for reversed, 4 for pingPong and 3 for randomStart.
	 */
	public final boolean flipped;
	public final boolean looping;
	public final boolean reversed;
	public final boolean pingPong;
	public final boolean randomStart;
	public final int paddingX;
	public final int paddingY;
	public final int spacingX;
	public final int spacingY;
	public final int frameCount;
	public final int frameRate;
	private final String sheetName;
	private final String imagePath;
	/**
	 * Left public and mutable, unlike the index fields; the constructor fills them from a sample
	 * series, from explicit values, or from the 255 and 0 defaults.
	 */
	public float scaleX;
	public float scaleY;
	private float scale;
	/**
	 * Stay at -1 when there is no grid element, which makes hasCells false and getColumns and
	 * getRows return 0.
	 */
	private int maxColumn;
	private int maxRow;
	Matrix2 transform;
	Vector3 offset;
	private Node rootNode;
	private SampleSeries series;
	final SceneLoader xmlParser;
	/**
	 * Lookup table for tag and column names, indexed by fixed positions throughout the
	 * constructor.
	 */
	private static final String[] keys2;

	static {
		// Reads the data string in length-prefixed chunks. The char after each chunk gives the
		// next chunk's length, and each char is XORed with the current key combined with a mask
		// that cycles through seven values. Each result is interned and stored in order.
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		// With zero-length data the table is assigned as-is and no chunk is read.
		if (dataLength == 0) keys2 = decoded; else outer:
		while (true) {
			int key = 127;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask = switch (index % 7) {
						case 0 -> 116;
						case 1 -> 96;
						case 2 -> 91;
						case 3 -> 118;
						case 4 -> 37;
						case 5 -> 46;
						default -> 19;
					};
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				String value = new String(chars).intern();
				// Stage -1 handles the first data string; once that string is used up, a second
				// one is read with key 33 and stage 0, which assigns the table when it ends.
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						keys2 = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0012';
						pos = -1;
						break;
				}

				key = 33;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public SpriteAnimation(final SceneLoader loader, final Element rootElement, final Element animationElement, final String sheetName, final String imagePath) throws IOException {
		xmlParser = loader;
		super(loader, rootElement);
		this.sheetName = sheetName;
		this.imagePath = imagePath;
		// Each index defaults to its own slot number (0 to 14) when no column name matches that
		// slot.
		int frameA = 0;
		int frameB = 1;
		int frameC = 2;
		int padX = 3;
		int padY = 4;
		int spaceX = 5;
		int spaceY = 6;
		int frames = 7;
		String key = SceneLoader.getKey();
		int rate = 8;
		int baseA = 9;
		int baseB = 10;
		int baseC = 11;
		int start = 12;
		int end = 13;
		int step = 14;
		boolean isFlipped = false;
		boolean isLooping = false;
		boolean isReversed = false;
		boolean isPingPong = false;
		boolean isRandomStart = false;

		// With a null key the first pass skips the size check and the Counter value is incremented
		// once; every later pass checks the column against names.size().
		boolean checkBounds;
		if (key == null) {
			int counter = Counter.getCount();
			counter++;
			Counter.setCount(counter);
			checkBounds = false;
		} else {
			checkBounds = true;
		}

		int column = 0;
		while (!checkBounds || column < this.names.size()) {
			String name = this.names.get(column);
			int slot = -1;
			// The hash codes only narrow the choice; equals against the keys2 entry confirms the
			// match, so a column name that merely shares a hash leaves slot at -1.
			switch (name.hashCode()) {
				case -1815290480:
					if (name.equals(keys2[16])) {
						slot = 0;
					}
					break;
				case -1815290479:
					if (name.equals(keys2[3])) {
						slot = 1;
					}
					break;
				case -1815290478:
					if (name.equals(keys2[29])) {
						slot = 2;
					}
					break;
				case 499324979:
					if (name.equals(keys2[5])) {
						slot = 3;
					}
					break;
				case -628837842:
					if (name.equals(keys2[30])) {
						slot = 4;
					}
					break;
				case 1267455328:
					if (name.equals(keys2[33])) {
						slot = 5;
					}
					break;
				case 1980394077:
					if (name.equals(keys2[13])) {
						slot = 6;
					}
					break;
				case 23238424:
					if (name.equals(keys2[31])) {
						slot = 7;
					}
					break;
				case -855241956:
					if (name.equals(keys2[12])) {
						slot = 8;
					}
					break;
				case 997032160:
					if (name.equals(keys2[19])) {
						slot = 9;
					}
					break;
				case -1121152945:
					if (name.equals(keys2[23])) {
						slot = 10;
					}
					break;
				case 28568704:
					if (name.equals(keys2[35])) {
						slot = 11;
					}
					break;
				case -194292568:
					if (name.equals(keys2[17])) {
						slot = 12;
					}
					break;
				case -194292567:
					if (name.equals(keys2[14])) {
						slot = 13;
					}
					break;
				case -194292566:
					if (name.equals(keys2[26])) {
						slot = 14;
					}
					break;
				default:
					break;
			}

			// Without a key, a match also sets every slot after it.
			switch (slot) {
				case 0:
					isFlipped = true;
					frameA = column;
					if (key != null) {
						break;
					}
				case 1:
					frameB = column;
					if (key != null) {
						break;
					}
				case 2:
					frameC = column;
					if (key != null) {
						break;
					}
				case 3:
					padX = column;
					isRandomStart = true;
					if (key != null) {
						break;
					}
				case 4:
					isPingPong = true;
					padY = column;
					if (key != null) {
						break;
					}
				case 5:
					spaceX = column;
					if (key != null) {
						break;
					}
				case 6:
					spaceY = column;
					if (key != null) {
						break;
					}
				case 7:
					frames = column;
					if (key != null) {
						break;
					}
				case 8:
					rate = column;
					if (key != null) {
						break;
					}
				case 9:
					isLooping = true;
					baseA = column;
					if (key != null) {
						break;
					}
				case 10:
					baseB = column;
					if (key != null) {
						break;
					}
				case 11:
					baseC = column;
					if (key != null) {
						break;
					}
				case 12:
					isReversed = true;
					start = column;
					if (key != null) {
						break;
					}
				case 13:
					end = column;
					if (key != null) {
						break;
					}
				case 14:
					step = column;
					break;
				default:
					break;
			}

			column++;
			checkBounds = true;
		}

		// Every final field is assigned exactly once here, after the loop, from the locals the
		// loop collected.
		this.frameIndexA = frameA;
		this.frameIndexB = frameB;
		this.frameIndexC = frameC;
		this.baseIndexB = baseB;
		this.baseIndexC = baseC;
		this.baseIndexA = baseA;
		this.paddingX = padX;
		this.paddingY = padY;
		this.spacingX = spaceX;
		this.spacingY = spaceY;
		this.frameCount = frames;
		this.frameRate = rate;
		this.startIndex = start;
		this.endIndex = end;
		this.stepIndex = step;
		this.flipped = isFlipped;
		this.looping = isLooping;
		this.reversed = isReversed;
		this.pingPong = isPingPong;
		this.randomStart = isRandomStart;

		Element scaleElement = (Element) animationElement.getElementsByTagName(keys2[24]).item(0);
		boolean useDefaultScale = scaleElement == null;
		if (scaleElement != null) {
			// Scale comes from the series: for example, a maxValue of 2, a minValue of 1 and a
			// scale of 0.5 give scaleX 1 and scaleY 0.5.
			series = new SampleSeries((Element) scaleElement.getElementsByTagName(keys2[11]).item(0));
			this.scaleX = series.maxValue;
			this.scaleY = series.minValue;
			this.scale = (float) series.scale;
			scaleY *= scale;
			scaleX *= scale;
			// A zero scaleX after scaling switches to explicit values read from child elements;
			// whether the defaults then override them depends on the key being null.
			if (scaleX == 0.0F) {
				this.scaleX = SceneLoader.parseFloatOrWarn(scaleElement.getElementsByTagName(keys2[0]).item(0).getTextContent(), sheetName + keys2[8] + keys2[0], false);
				this.scaleY = SceneLoader.parseFloatOrWarn(scaleElement.getElementsByTagName(keys2[6]).item(0).getTextContent(), sheetName + keys2[8] + keys2[15], false);
				useDefaultScale = key == null;
			}
		}
		if (useDefaultScale) {
			this.scaleX = 255.0F;
			this.scaleY = 0.0F;
		}

		// Grid children hold the highest column and row indices, so getColumns and getRows add one
		// to each; a maxColumn of 3 means 4 columns.
		Element gridElement = (Element) animationElement.getElementsByTagName(keys2[2]).item(0);
		if (gridElement != null) {
			this.maxColumn = Integer.parseInt(gridElement.getElementsByTagName(keys2[21]).item(0).getTextContent());
			this.maxRow = Integer.parseInt(gridElement.getElementsByTagName(keys2[10]).item(0).getTextContent());
		}
		if (gridElement == null || key == null) {
			this.maxRow = -1;
			this.maxColumn = -1;
		}

		Element rotationElement = null;
		Element translationElement = null;
		// Placement is optional. Its rotation child gives four quaternion components that are
		// turned into the transform matrix, and its translation child gives the three offset
		// components.
		Element placementElement = (Element) animationElement.getElementsByTagName(keys2[27]).item(0);
		if (placementElement != null) {
			rotationElement = (Element) placementElement.getElementsByTagName(keys2[7]).item(0);
			if (rotationElement != null) {
				this.transform = SceneLoader.quaternionToMatrix(
					SceneLoader.parseFloatOrWarn(rotationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[4] + keys2[28], false),
					SceneLoader.parseFloatOrWarn(rotationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[4] + keys2[20], false),
					SceneLoader.parseFloatOrWarn(rotationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[4] + keys2[36], false),
					SceneLoader.parseFloatOrWarn(rotationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[4] + keys2[1], false)
				);
			}

			translationElement = (Element) placementElement.getElementsByTagName(keys2[32]).item(0);
			if (translationElement != null) {
				double offsetX = SceneLoader.parseDoubleOrWarn(translationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[22] + keys2[18], false);
				double offsetY = SceneLoader.parseDoubleOrWarn(translationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[22] + keys2[9], false);
				double offsetZ = SceneLoader.parseDoubleOrWarn(translationElement.getElementsByTagName("").item(0).getTextContent(), sheetName + keys2[25] + keys2[22] + keys2[34], false);
				this.offset = new Vector3(offsetX, offsetY, offsetZ);
			}
		}

		// Missing rotation or translation falls back to an identity matrix and a zero offset, so
		// getTransform and getOffset have a value to return whenever a placement child is absent.
		if (rotationElement == null) {
			this.transform = new Matrix2();
			transform.setIdentity();
		}

		if (translationElement == null) {
			this.offset = new Vector3(0.0, 0.0, 0.0);
		}
	}

	/**
	 * Writes three column indices into positions 0 to 2, so the array must hold at least three
	 * elements, and returns the flipped flag. When flipped is set and the key is null, the first
	 * triple is written and then overwritten by the base triple.
	 */
	public boolean fillFrameIndices(final int[] array) {
		String key = SceneLoader.getKey();
		boolean flipped = this.flipped;
		if (flipped) {
			array[0] = frameIndexA;
			array[1] = frameIndexB;
			array[2] = frameIndexC;
			if (key != null) {
				return flipped;
			}
		}

		array[0] = baseIndexA;
		array[1] = baseIndexB;
		array[2] = baseIndexC;
		return flipped;
	}

	/**
	 * True only when a grid element was read while a key was present.
	 */
	public boolean hasCells() {
		return maxColumn >= 0 && maxRow >= 0;
	}

	public int getColumns() {
		return maxColumn + 1;
	}

	public int getRows() {
		return maxRow + 1;
	}

	public Matrix2 getTransform() {
		return transform;
	}

	public Vector3 getOffset() {
		return offset;
	}

	public AnimationPlayer createPlayer(final Consumer<Double> consumer) {
		return createPlayer(consumer, SceneLoader.bufferSize);
	}

	/**
	 * A null consumer is replaced by a no-op lambda and the method calls itself once, so the
	 * player always receives a consumer. As in fillFrameIndices, flipped chooses which triple of
	 * indices is passed on.
	 */
	public AnimationPlayer createPlayer(final Consumer<Double> consumer, final int n) {
		if (consumer == null) {
			return createPlayer(value -> {}, n);
		}
		int indexA = flipped ? frameIndexA : baseIndexA;
		int indexB = flipped ? frameIndexB : baseIndexB;
		int indexC = flipped ? frameIndexC : baseIndexC;
		int padY = paddingY;
		int spaceX = spacingX;
		int spaceY = spacingY;
		int padX = paddingX;
		return new AnimationPlayer(this, indexA, indexB, indexC, padY, spaceX, spaceY, padX, frameCount, frameRate, consumer, n, flipped, pingPong, randomStart);
	}

	public String getSheetName() {
		return sheetName;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Strips the directory and extension from the loader's file name; for example, scenes/walk.xml
	 * gives walk.
	 */
	public String getBaseName() {
		return FilenameUtils.getBaseName(xmlParser.file.getName());
	}
}
