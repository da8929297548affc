/*
 * Supplies Java 3D appearances for drawing, plus color helpers shared across the program. The
 * static applyConfig reads shininess, widths, alpha-test settings, scale factors and three color
 * tuples from the application settings into static fields. The constructor reads several of those
 * statics, so it picks up only configuration applied before it runs. The constructor also fills
 * the named attribute maps and the shared static color maps. getStateAppearance turns selection
 * and hover flags into a SelectionState, and getAppearance caches one Appearance per key built by
 * AppearanceBuilder. The static lookup methods choose colors by SelectionState, type name, an
 * optional Material and per-type override maps.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class Appearances {
	/**
	 * Filled once during class initialization and then only read, by fixed index, as property
	 * names and map keys.
	 */
	private static final String[] stringTable;
	static {
		String[] strings = new String[105];
		// The first call returns the next free slot, and that slot is where the second block
		// starts, so both blocks fill one array in order.
		int count = unpackStrings("", '\u0014', 101, strings, 0);
		unpackStrings("", '\u0016', 108, strings, count);
		stringTable = strings;
	}
	/**
	 * Each palette entry is exposed twice, as an AWT Color and as a geometry.Color3 vector, so
	 * callers of either API share the same palette values.
	 */
	public static final Color whiteColor = ColorPalette.COLOR_WHITE.getColor();
	public static final geometry.Color3 whiteVector = ColorPalette.COLOR_WHITE.getVector();
	public static final Color redColor = ColorPalette.COLOR_RED.getColor();
	public static final geometry.Color3 redVector = ColorPalette.COLOR_RED.getVector();
	public static final Color greenColor = ColorPalette.COLOR_GREEN.getColor();
	public static final geometry.Color3 greenVector = ColorPalette.COLOR_GREEN.getVector();
	public static final Color blueColor = ColorPalette.COLOR_BLUE.getColor();
	public static final geometry.Color3 blueVector = ColorPalette.COLOR_BLUE.getVector();
	public static final Color yellowColor = ColorPalette.COLOR_YELLOW.getColor();
	public static final geometry.Color3 yellowVector = ColorPalette.COLOR_YELLOW.getVector();
	public static final Color lightGrayColor = ColorPalette.COLOR_LIGHT_GRAY.getColor();
	public static final geometry.Color3 lightGrayVector = ColorPalette.COLOR_LIGHT_GRAY.getVector();
	public static final Color darkGrayColor = ColorPalette.COLOR_DARK_GRAY.getColor();
	public static final geometry.Color3 darkGrayVector = ColorPalette.COLOR_DARK_GRAY.getVector();
	public static final Color blackColor = ColorPalette.COLOR_BLACK.getColor();
	public static final geometry.Color3 blackVector = ColorPalette.COLOR_BLACK.getVector();
	/**
	 * Built at the end of the constructor through createAppearance, so it is never stored in
	 * appearanceCache.
	 */
	public Appearance defaultAppearance;
	private LineAttributes lineAttributes = null;
	private Material material = null;
	private ColoringAttributes coloringAttributes = null;
	private RenderingAttributes renderingAttributes = null;
	private TextureAttributes textureAttributes = null;
	private PropertyMap settings = new PropertyMap();
	/**
	 * Each named map holds deep clones made by the put helpers, so several names registered from
	 * one template get independent entries.
	 */
	private Map<String, TransparencyAttributes> transparencyAttributesByName = new HashMap<String, TransparencyAttributes>();
	private Map<String, PolygonAttributes> polygonAttributesByName = new HashMap<String, PolygonAttributes>();
	private Map<String, LineAttributes> lineAttributesByName = new HashMap<String, LineAttributes>();
	private Map<String, PointAttributes> pointAttributesByName = new HashMap<String, PointAttributes>();
	private Map<String, Material> materialsByName = new HashMap<String, Material>();
	/**
	 * Keyed by the string from buildAppearanceKey; getAppearance only adds entries, and nothing in
	 * this class removes them.
	 */
	private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();
	public static final int TEXTURE_MODE = 5;
	public static final int NONE_MODE = 0;
	public static final Composite halfAlphaComposite = AlphaComposite.getInstance(3, 0.5f);
	public static final Composite faintComposite = AlphaComposite.getInstance(3, 0.2f);
	public static final Composite faintestComposite = AlphaComposite.getInstance(3, 0.1f);
	/**
	 * Shared static text style: the family name comes from the string table, with white foreground
	 * and size 15.
	 */
	public static final Hashtable<TextAttribute, Object> textAttributes = new Hashtable<TextAttribute, Object>();
	static {
		Appearances.textAttributes.put(TextAttribute.FAMILY, stringTable[94]);
		Appearances.textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
		Appearances.textAttributes.put(TextAttribute.SIZE, new Float(15.0f));
	}
	public static final int POINT_SIZE = 12;
	public static final int LINE_WIDTH_SMALL = 6;
	public static final int LINE_WIDTH_THIN = 4;
	public static final int LINE_WIDTH_MEDIUM = 12;
	private static final boolean DEBUG_ENABLED = false;
	/**
	 * Set by applyConfig and null until it runs; the constructor stores them as hover colors for
	 * three type names.
	 */
	private static geometry.Color3 redTuple;
	private static geometry.Color3 greenTuple;
	private static geometry.Color3 blueTuple;
	/**
	 * applyConfig keeps selectedColor and selectedVertexVector in step by converting the
	 * configured vector with vectorToColor.
	 */
	public static Color selectedColor = whiteColor;
	public static geometry.Color3 selectedVertexVector = whiteVector;
	public static geometry.Color3 defaultVector = blueVector;
	/**
	 * applyConfig overwrites these scale factors, with broader keys setting several factors at
	 * once and narrower keys then refining them.
	 */
	private static float ambientScale = 1.0f;
	private static float diffuseScale = 1.0f;
	private static float specularScale = 1.0f;
	private static float emissiveScale = 1.0f;
	private static float lineWidth = 1.0f;
	private static float pointWidth = 1.0f;
	private static float outlineWidth = 1.0f;
	/**
	 * The constructor copies these two values into renderingAttributes, so later applyConfig calls
	 * affect only instances created afterwards.
	 */
	private static int alphaTestFunction = 2;
	private static float alphaTestValue = 1.0f;
	private static float shininess = 64.0f;
	public static float vertexScale = 1.0f;
	public static float pickScale = 2.0f;
	public static float hoverScale = 5.0f;
	/**
	 * Static and therefore shared by every instance. selectedColors feeds the lookupSelected
	 * methods, colorOverrides feeds lookupVector and hoverColors feeds lookupDefaultVector; each
	 * construction writes the same keys again.
	 */
	public static Map<String, geometry.Color3> selectedColors = new HashMap<String, geometry.Color3>();
	public static Map<String, geometry.Color3> colorOverrides = new HashMap<String, geometry.Color3>();
	public static Map<String, geometry.Color3> hoverColors = new HashMap<String, geometry.Color3>();
	/**
	 * Built lazily by getSwitchMap and published through this volatile field without locking.
	 */
	private static volatile int[] stateOrdinalMap;
	// The packed block is a run of chunks; the char after each chunk gives the length of the next one.
	private static int unpackStrings(String packed, int firstLength, int key,
			String[] out, int count) {
		int chunkLength = firstLength;
		int position = -1;
		// position starts at -1 so the increment below lands on 0 for the first chunk and, on
		// later passes, steps over the length char.
		if (packed.isEmpty()) return count; while (true) {
			position++;
			out[count++] = decodeString(packed.substring(position, position + chunkLength), key);
			// After this step position points at the char that holds the next chunk's length; for
			// example, with length 3 the chunk spans 0 to 3 and the length char sits at index 3.
			position += chunkLength;
			if (position >= packed.length())
				return count;
			// The char's numeric value is used directly as the next chunk's length.
			chunkLength = packed.charAt(position);
		}
	}
	/**
	 * Decodes one chunk by XOR-ing every char with the key combined with one of seven masks picked
	 * by index modulo 7, so the mask sequence repeats every seven chars; index 8, for example,
	 * uses the same mask as index 1. The interned result lets equal strings share one instance.
	 */
	private static String decodeString(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 114;
				break;
			case 4:
				mask = 121;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 61;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	public static Appearance newAppearance() {
		return new Appearance();
	}
	/**
	 * Returns the palette's own Color when the vector equals a palette vector exactly. Otherwise
	 * each channel is scaled by 255 and truncated, so 0.5 gives 127. Components outside 0 to 1
	 * produce values that java.awt.Color rejects with IllegalArgumentException.
	 */
	public static Color vectorToColor(geometry.Color3 vector) {
		ColorPalette[] colorPalettes = ColorPalette.values();
		int count = colorPalettes.length;
		int index = 0;
		while (index < count) {
			ColorPalette colorPalette = colorPalettes[index];
			if (colorPalette.getVector().equals(vector))
				return colorPalette.getColor();
			index++;
		}
		int red = (int) (255.0F * vector.x);
		int green = (int) (vector.y * 255.0F);
		int blue = (int) (vector.z * 255.0F);
		Color color = new Color(red, green, blue);
		return color;
	}
	/**
	 * Stores a deep clone, so later changes to the passed template do not reach the stored entry;
	 * putting the same name again replaces the earlier entry.
	 */
	private void putMaterial(Material material, String name) {
		materialsByName.put(name, (Material) material.cloneNodeComponent(true));
	}
	private void putPointAttributes(PointAttributes pointAttributes,
			String name) {
		pointAttributesByName.put(name, (PointAttributes) pointAttributes
				.cloneNodeComponent(true));
	}
	private void putLineAttributes(LineAttributes lineAttributes, String name) {
		lineAttributesByName.put(name, (LineAttributes) lineAttributes
				.cloneNodeComponent(true));
	}
	private void putTransparencyAttributes(
			TransparencyAttributes transparencyAttributes, String name) {
		transparencyAttributesByName.put(name,
				(TransparencyAttributes) transparencyAttributes
						.cloneNodeComponent(true));
	}
	private void putPolygonAttributes(PolygonAttributes polygonAttributes,
			String name) {
		polygonAttributesByName.put(name, (PolygonAttributes) polygonAttributes
				.cloneNodeComponent(true));
	}
	/**
	 * Changes the stored TransparencyAttributes templates in place, giving every one of them the
	 * same transparency value.
	 */
	private void applyTransparency(float transparency) {
		String mode = Drawing.getMode();
		Iterator<Map.Entry<String, TransparencyAttributes>> iterator = transparencyAttributesByName
				.entrySet().iterator();
		// with a mode set, the first entry is taken without checking that one exists
		if (mode == null && !iterator.hasNext())
			return;
		do {
			Map.Entry<String, TransparencyAttributes> entry = iterator
					.next();
			TransparencyAttributes transparencyAttributes = entry
					.getValue();
			// A name mapped to null is skipped rather than failing.
			if (transparencyAttributes != null)
				transparencyAttributes.setTransparency(transparency);
		} while (iterator.hasNext());
	}
	private static void putSelectedColor(geometry.Color3 vector, String name) {
		selectedColors.put(name, vector);
	}
	/**
	 * Public counterpart to the private put helpers; lookupVector prefers this override over the
	 * caller's color for the same type name.
	 */
	public static void putColorOverride(geometry.Color3 vector, String name) {
		colorOverrides.put(name, vector);
	}
	/**
	 * Checks three sources in order: the diffuse color of the appearance's Material, then an
	 * override for the type, then the caller's color scaled to 0 to 1. For example, Color(255, 0,
	 * 0) becomes (1.0, 0.0, 0.0). A type mapped to null falls through to the color, so color must
	 * be non-null whenever no material or override applies.
	 */
	public static geometry.Color3 lookupVector(SelectionState state, String type, Color color, Appearance appearance) {
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				geometry.Color3 vector = new geometry.Color3();
				material.getDiffuseColor(vector);
				return vector;
			}
		}
		geometry.Color3 vector = null;
		if (colorOverrides.containsKey(type))
			vector = colorOverrides.get(type);
		if (vector != null)
			return vector;
		vector = new geometry.Color3(color.getRed() / 255.0F,
				color.getGreen() / 255.0F, color.getBlue() / 255.0F);
		return vector;
	}
	/**
	 * SELECTED_VERTEX returns the shared static vector itself before anything else is checked.
	 * Other states follow the same order as lookupVector but read selectedColors instead of
	 * colorOverrides.
	 */
	public static geometry.Color3 lookupSelectedVector(SelectionState state, String type, Color color, Appearance appearance) {
		if (state == SelectionState.SELECTED_VERTEX)
			return selectedVertexVector;
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				geometry.Color3 vector = new geometry.Color3();
				material.getDiffuseColor(vector);
				return vector;
			}
		}
		geometry.Color3 vector = null;
		if (selectedColors.containsKey(type))
			vector = selectedColors.get(type);
		if (vector != null)
			return vector;
		return new geometry.Color3(color.getRed() / 255.0F,
				color.getGreen() / 255.0F, color.getBlue() / 255.0F);
	}
	/**
	 * Color counterpart of lookupSelectedVector. Material and map vectors go through
	 * vectorToColor, so palette colors come back as palette instances, while the final fallback
	 * returns the caller's Color unchanged.
	 */
	public static Color lookupSelectedColor(SelectionState state, String type, Color color,
			Appearance appearance) {
		if (state == SelectionState.SELECTED_VERTEX)
			return selectedColor;
		if (appearance != null) {
			Material material = appearance.getMaterial();
			if (material != null) {
				geometry.Color3 vector = new geometry.Color3();
				material.getDiffuseColor(vector);
				return vectorToColor(vector);
			}
		}
		geometry.Color3 vector = null;
		if (selectedColors.containsKey(type))
			vector = selectedColors.get(type);
		if (vector != null)
			return vectorToColor(vector);
		return color;
	}
	private static void putHoverColor(geometry.Color3 vector, String type) {
		hoverColors.put(type, vector);
	}
	/**
	 * Same per-channel truncation as vectorToColor but without the palette search, so it always
	 * allocates a new Color.
	 */
	public static Color vectorToColorDirect(geometry.Color3 vector) {
		int red = (int) (255.0F * vector.x);
		int green = (int) (vector.y * 255.0F);
		int blue = (int) (vector.z * 255.0F);
		Color color = new Color(red, green, blue);
		return color;
	}
	/**
	 * Inverse of the vector-to-Color conversions up to truncation: 0.5 becomes 127 in
	 * vectorToColorDirect, and 127 comes back here as about 0.498.
	 */
	public static geometry.Color3 colorToVector(Color color) {
		return new geometry.Color3(
				color.getRed() / 255.0F, color.getGreen() / 255.0F,
				color.getBlue() / 255.0F);
	}
	/**
	 * A null app is replaced by an empty PropertyMap, so no property is found and the three tuples
	 * fall back to pure AWT red, green and blue. Stored values must be Double, or Integer for the
	 * alpha test function, or the casts throw ClassCastException.
	 */
	public static void applyConfig(App app) {
		PropertyMap config = (app == null ? new PropertyMap() : app.getSettings());
		if (config.hasProperty(Appearances.stringTable[61]))
			shininess = (float) ((Double) config
					.getProperty(Appearances.stringTable[53])).doubleValue();
		if (config.hasProperty(Appearances.stringTable[5])) {
			selectedVertexVector = (geometry.Color3) config.getProperty(stringTable[74]);
			selectedColor = vectorToColor(selectedVertexVector);
		}
		// A line width also sets outline and point width, and the more specific keys below can
		// override them.
		if (config.hasProperty(Appearances.stringTable[20])) {
			lineWidth = (float) ((Double) config.getProperty(Appearances.stringTable[103])).doubleValue();
			outlineWidth = lineWidth;
			pointWidth = lineWidth;
		}
		if (config.hasProperty(Appearances.stringTable[84])) {
			outlineWidth = (float) ((Double) config
					.getProperty(Appearances.stringTable[82])).doubleValue();
			pointWidth = outlineWidth;
		}
		if (config.hasProperty(Appearances.stringTable[11]))
			pointWidth = (float) ((Double) config
					.getProperty(Appearances.stringTable[96])).doubleValue();
		// Runs unconditionally and replaces any outline width set above. For example, a configured
		// line width of 1.5 alone ends as point 1.5 and outline 3.0.
		outlineWidth = 2.0f * pointWidth;
		// The first key sets all four scales, the second sets every scale except ambient, and the
		// last two each set a single scale. For example, ambient 0.8 plus diffuse 0.5 ends with
		// diffuse 0.5 and the other three at 0.8.
		if (config.hasProperty(Appearances.stringTable[39])) {
			ambientScale = (float) ((Double) config
					.getProperty(Appearances.stringTable[93])).doubleValue();
			specularScale = ambientScale;
			diffuseScale = ambientScale;
			emissiveScale = ambientScale;
		}
		if (config.hasProperty(Appearances.stringTable[31])) {
			specularScale = (float) ((Double) config
					.getProperty(Appearances.stringTable[98])).doubleValue();
			diffuseScale = specularScale;
			emissiveScale = specularScale;
		}
		if (config.hasProperty(Appearances.stringTable[69]))
			diffuseScale = (float) ((Double) config
					.getProperty(Appearances.stringTable[27])).doubleValue();
		if (config.hasProperty(Appearances.stringTable[30]))
			emissiveScale = (float) ((Double) config
					.getProperty(Appearances.stringTable[40])).doubleValue();
		if (config.hasProperty(Appearances.stringTable[45]))
			alphaTestFunction = ((Integer) config
					.getProperty(Appearances.stringTable[9])).intValue();
		if (config.hasProperty(Appearances.stringTable[8]))
			alphaTestValue = (float) ((Double) config
					.getProperty(Appearances.stringTable[104])).doubleValue();
		// These lookups are unconditional; missing properties yield null, which is replaced by the
		// AWT defaults below.
		redTuple = (geometry.Color3) config.getProperty(Appearances.stringTable[49]);
		greenTuple = (geometry.Color3) config
				.getProperty(Appearances.stringTable[18]);
		blueTuple = (geometry.Color3) config.getProperty(Appearances.stringTable[66]);
		if (redTuple == null)
			redTuple = new geometry.Color3(Color.red);
		if (greenTuple == null)
			greenTuple = new geometry.Color3(Color.green);
		if (blueTuple == null)
			blueTuple = new geometry.Color3(Color.blue);
	}
	/**
	 * Snapshots shininess and the alpha-test settings from the statics, builds the shared line and
	 * rendering attributes passed to AppearanceBuilder, fills the named maps, and writes selected
	 * and hover colors into the shared static maps.
	 */
	public Appearances() {
		// Width 1 with antialiasing; createAppearance hands this instance to AppearanceBuilder
		// together with the named maps.
		lineAttributes = new LineAttributes(1.0f, 0, true);
		lineAttributes.setLineAntialiasingEnable(true);
		lineAttributes.setCapability(1);
		material = new Material();
		material.setCapability(0);
		material.setCapability(1);
		material.setLightingEnable(true);
		// Copies the static value current at construction time.
		material.setShininess(shininess);
		String mode = Drawing.getMode();
		coloringAttributes = new ColoringAttributes();
		coloringAttributes.setShadeModel(1);
		renderingAttributes = new RenderingAttributes();
		renderingAttributes.setCapability(3);
		renderingAttributes.setCapability(11);
		renderingAttributes.setCapability(1);
		renderingAttributes.setCapability(13);
		renderingAttributes.setCapability(10);
		renderingAttributes.setAlphaTestFunction(alphaTestFunction);
		renderingAttributes.setAlphaTestValue(alphaTestValue);
		textureAttributes = new TextureAttributes();
		textureAttributes.setTextureMode(TEXTURE_MODE);
		{
			PointAttributes pointAttributes = new PointAttributes();
			pointAttributes.setPointSize(20.0f);
			pointAttributes.setPointAntialiasingEnable(false);
			putPointAttributes(pointAttributes, stringTable[102]);
		}
		putSelectedColor(redVector, stringTable[22]);
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(2.0f);
			lineAttributes.setLinePattern(2);
			putLineAttributes(lineAttributes, stringTable[6]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(1.5f);
			putLineAttributes(lineAttributes, stringTable[100]);
			// One template stored under three names gives three separate clones, so a later change
			// to one name's entry leaves the others unchanged.
			putLineAttributes(lineAttributes, stringTable[35]);
			putLineAttributes(lineAttributes, stringTable[17]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(1.0f);
			lineAttributes.setLinePattern(0);
			putLineAttributes(lineAttributes, stringTable[52]);
			putLineAttributes(lineAttributes, stringTable[24]);
			putLineAttributes(lineAttributes, stringTable[25]);
			putLineAttributes(lineAttributes, stringTable[68]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(2.0f);
			lineAttributes.setLinePattern(0);
			putLineAttributes(lineAttributes, stringTable[38]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(2.0f);
			lineAttributes.setLinePattern(2);
			putLineAttributes(lineAttributes, stringTable[12]);
			putLineAttributes(lineAttributes, stringTable[57]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(1.0f);
			lineAttributes.setLinePattern(2);
			putLineAttributes(lineAttributes, stringTable[47]);
			putLineAttributes(lineAttributes, stringTable[75]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(1.0f);
			putLineAttributes(lineAttributes, stringTable[7]);
			putLineAttributes(lineAttributes, stringTable[23]);
			putLineAttributes(lineAttributes, stringTable[76]);
			putLineAttributes(lineAttributes, stringTable[59]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(3.0f);
			putLineAttributes(lineAttributes, stringTable[95]);
			putLineAttributes(lineAttributes, stringTable[67]);
			putLineAttributes(lineAttributes, stringTable[46]);
			putLineAttributes(lineAttributes, stringTable[60]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(2.0f);
			putLineAttributes(lineAttributes, stringTable[54]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(6.0f);
			putLineAttributes(lineAttributes, stringTable[85]);
		}
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineAntialiasingEnable(true);
			lineAttributes.setLineWidth(2.0f);
			putLineAttributes(lineAttributes, stringTable[63]);
			putLineAttributes(lineAttributes, stringTable[62]);
		}
		{
			// Filled polygons with no culling and back-face normal flip, so back faces are drawn
			// and lit with flipped normals.
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes
					.setPolygonMode(PolygonAttributes.POLYGON_FILL);
			polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
			polygonAttributes.setBackFaceNormalFlip(true);
			putPolygonAttributes(polygonAttributes, stringTable[64]);
			putPolygonAttributes(polygonAttributes, stringTable[80]);
			putPolygonAttributes(polygonAttributes, stringTable[2]);
			// Indices 0, 10, 70 and 80 also receive transparency entries and hover colors below,
			// so one name can have entries in several maps.
			putPolygonAttributes(polygonAttributes, stringTable[0]);
			putPolygonAttributes(polygonAttributes, stringTable[70]);
			putPolygonAttributes(polygonAttributes, stringTable[10]);
			putPolygonAttributes(polygonAttributes, stringTable[41]);
			putPolygonAttributes(polygonAttributes, stringTable[33]);
		}
		{
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
			polygonAttributes.setCullFace(PolygonAttributes.CULL_BACK);
			putPolygonAttributes(polygonAttributes, stringTable[58]);
			putPolygonAttributes(polygonAttributes, stringTable[92]);
			putPolygonAttributes(polygonAttributes, stringTable[77]);
		}
		{
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
			putPolygonAttributes(polygonAttributes, stringTable[51]);
		}
		{
			// TransparencyAttributes uses 0 for opaque and 1 for fully transparent, so these
			// groups range from nearly opaque at 0.1 to invisible at 1.0.
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes
					.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(0.1f);
			putTransparencyAttributes(transparencyAttributes, stringTable[21]);
		}
		{
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes
					.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(0.3f);
			putTransparencyAttributes(transparencyAttributes, stringTable[55]);
			putTransparencyAttributes(transparencyAttributes, stringTable[43]);
			putTransparencyAttributes(transparencyAttributes, stringTable[3]);
			putTransparencyAttributes(transparencyAttributes, stringTable[16]);
			putTransparencyAttributes(transparencyAttributes, stringTable[50]);
			putTransparencyAttributes(transparencyAttributes, stringTable[91]);
			putTransparencyAttributes(transparencyAttributes, stringTable[90]);
			putTransparencyAttributes(transparencyAttributes, stringTable[19]);
			putTransparencyAttributes(transparencyAttributes, stringTable[0]);
			putTransparencyAttributes(transparencyAttributes, stringTable[70]);
			putTransparencyAttributes(transparencyAttributes, stringTable[10]);
			putTransparencyAttributes(transparencyAttributes, stringTable[32]);
			putTransparencyAttributes(transparencyAttributes, stringTable[88]);
			putTransparencyAttributes(transparencyAttributes, stringTable[28]);
			putTransparencyAttributes(transparencyAttributes, stringTable[36]);
			putTransparencyAttributes(transparencyAttributes, stringTable[78]);
			putTransparencyAttributes(transparencyAttributes, stringTable[89]);
			putTransparencyAttributes(transparencyAttributes, stringTable[37]);
			putTransparencyAttributes(transparencyAttributes, stringTable[48]);
			putTransparencyAttributes(transparencyAttributes, stringTable[71]);
			putTransparencyAttributes(transparencyAttributes, stringTable[13]);
			putTransparencyAttributes(transparencyAttributes, stringTable[73]);
		}
		{
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes
					.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(0.7f);
			putTransparencyAttributes(transparencyAttributes, stringTable[81]);
		}
		{
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes
					.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(1.0f);
			putTransparencyAttributes(transparencyAttributes, stringTable[87]);
			putTransparencyAttributes(transparencyAttributes, stringTable[80]);
			putTransparencyAttributes(transparencyAttributes, stringTable[4]);
			putTransparencyAttributes(transparencyAttributes, stringTable[99]);
		}
		// The tuple entries below hold null if applyConfig has not run, and lookupDefaultVector
		// treats a null entry as absent.
		putHoverColor(whiteVector, stringTable[21]);
		putHoverColor(whiteVector, stringTable[42]);
		putHoverColor(whiteVector, stringTable[15]);
		putHoverColor(redTuple, stringTable[14]);
		putHoverColor(greenTuple, stringTable[72]);
		putHoverColor(blueTuple, stringTable[65]);
		putHoverColor(redVector, stringTable[26]);
		putHoverColor(blueVector, stringTable[101]);
		putHoverColor(greenVector, stringTable[1]);
		putHoverColor(redVector, stringTable[83]);
		putHoverColor(yellowVector, stringTable[34]);
		putHoverColor(yellowVector, stringTable[97]);
		putHoverColor(yellowVector, stringTable[80]);
		putHoverColor(greenVector, stringTable[0]);
		putHoverColor(greenVector, stringTable[70]);
		putHoverColor(redVector, stringTable[10]);
		putHoverColor(whiteVector, stringTable[29]);
		putHoverColor(redVector, stringTable[79]);
		// The default appearance uses UNSELECTED, yellow and no constraint, and comes straight
		// from createAppearance without passing through the cache.
		defaultAppearance = createAppearance(buildAppearanceKey(SelectionState.UNSELECTED,
				stringTable[86], "", "", yellowColor, null, false));
		// The counter is bumped only when a drawing mode is set, so it counts those constructions
		// alone.
		if (mode != null)
			Counter.setCount(Counter.getCount() + 1);
	}
	/**
	 * Resolves in order: a hover color for the type, then selectedVertexVector for SELECTED_VERTEX
	 * when no mode is set, then defaultVector when color is null and no mode is set, and finally
	 * the caller's color scaled to 0 to 1. state must be non-null because its ordinal is read.
	 */
	public static geometry.Color3 lookupDefaultVector(SelectionState state, String type, Color color) {
		String mode = Drawing.getMode();
		geometry.Color3 vector = null;
		if (hoverColors.containsKey(type))
			vector = hoverColors.get(type);
		if (vector != null)
			return vector;
		// getSwitchMap maps each ordinal to a case number, and case 3 is SELECTED_VERTEX.
		switch (getSwitchMap()[state.ordinal()]) {
		case 3:
			if (mode == null)
				return selectedVertexVector;
			break;
		default:
			break;
		}
		if (color == null && mode == null)
			return defaultVector;
		vector = (new geometry.Color3(color.getRed() / 255.0F,
				color.getGreen() / 255.0F, color.getBlue() / 255.0F));
		return vector;
	}
	/**
	 * Delegates to AppearanceBuilder.buildKey, passing every named map so the key can depend on
	 * their contents; equal keys share one cached Appearance.
	 */
	private String buildAppearanceKey(SelectionState state, String type,
			String variant, String detail, Color color,
			Constraint constraint, boolean option) {
		return (AppearanceBuilder.buildKey(state, type, variant, detail,
				color, constraint, option, transparencyAttributesByName,
				polygonAttributesByName, lineAttributesByName,
				pointAttributesByName, materialsByName));
	}
	/**
	 * Widths and shininess are read from the statics at call time, and the shared lineAttributes
	 * and renderingAttributes are handed over with the maps.
	 */
	private Appearance createAppearance(String key) {
		return (AppearanceBuilder.build(key, transparencyAttributesByName,
				polygonAttributesByName, lineAttributesByName,
				pointAttributesByName, materialsByName, lineAttributes,
				renderingAttributes, lineWidth, pointWidth, outlineWidth,
				shininess));
	}
	/**
	 * Converts 0 to 255 diffuse channels to 0 to 1, so (255, 0, 0) gives (1, 0, 0). Ambient is
	 * black and specular is mid-gray at 0.5, and the capabilities match those the constructor sets
	 * on its own material.
	 */
	public static Material createMaterial(int diffuseRed, int diffuseGreen,
			int diffuseBlue, float shininess) {
		geometry.Color3 diffuseColor = new geometry.Color3(diffuseRed / 255f, diffuseGreen / 255f,
				diffuseBlue / 255f);
		Material material = new Material();
		material.setCapability(0);
		material.setCapability(1);
		material.setLightingEnable(true);
		material.setShininess(shininess);
		material.setDiffuseColor(diffuseColor);
		material.setAmbientColor(new geometry.Color3(0.0f, 0.0f, 0.0f));
		material.setSpecularColor(new geometry.Color3(0.5f, 0.5f, 0.5f));
		return material;
	}
	/**
	 * Builds on a cache miss only. The debug line fires whenever the cache size reaches a multiple
	 * of ten, such as 10 or 20 entries.
	 */
	public Appearance getAppearance(SelectionState state, String type, String variant, String detail, Color color, Constraint constraint, boolean option) {
		String key = (buildAppearanceKey(state, type, variant, detail, color, constraint, option));
		Appearance appearance = appearanceCache.get(key);
		if (appearance == null) {
			appearance = createAppearance(key);
			appearanceCache.put(key, appearance);
			if (appearanceCache.size() % 10 == 0)
				Log.log
						.debug(new StringBuilder(stringTable[56])
								.append(appearanceCache.size()).toString());
		}
		return appearance;
	}
	/**
	 * Flag combinations map as follows: neither flag gives UNSELECTED, hovered alone gives
	 * HOVERED, and selected gives SELECTED unless a mode is set and it is also hovered, which
	 * gives HOVERED. Per-call changes are made on clones, so the cached appearance is never
	 * modified and these results are not cached.
	 */
	public Appearance getStateAppearance(String type, boolean selected,
			boolean hovered, float transparency, String variant, String detail,
			Color color, Constraint constraint, boolean option) {
		String mode = Drawing.getMode();
		SelectionState state = SelectionState.UNSELECTED;
		if (selected) {
			state = SelectionState.SELECTED;
			if (mode != null && hovered)
				state = SelectionState.HOVERED;
		} else if (hovered)
			state = SelectionState.HOVERED;
		Appearance appearance = (getAppearance(state, type, variant, null, color, constraint, option));
		// -1 means no transparency override; it applies only to items that are neither selected
		// nor hovered and whose variant differs from table entry 44.
		if (!stringTable[44].equals(variant) && !selected && !hovered
				&& transparency != -1.0F) {
			Appearance transparentAppearance = (Appearance) appearance.cloneNodeComponent(true);
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(0);
			transparencyAttributes.setTransparency(transparency);
			transparentAppearance
					.setTransparencyAttributes(transparencyAttributes);
			appearance = transparentAppearance;
		}
		// Runs after the transparency step and clones its result, so both changes can apply
		// together; the new PolygonAttributes otherwise keeps its default settings.
		if (App.getInstance() != null && App.getInstance().isWireframe()) {
			Appearance wireframeAppearance = (Appearance) appearance
					.cloneNodeComponent(true);
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes
					.setPolygonMode(PolygonAttributes.POLYGON_LINE);
			wireframeAppearance.setPolygonAttributes(polygonAttributes);
			appearance = wireframeAppearance;
		}
		return appearance;
	}
	/**
	 * Sized from values() so every ordinal has a slot, and states not listed keep 0 and reach the
	 * default branch. Each try block lets the remaining entries fill even when one constant is
	 * missing at run time. Threads racing here may each build an identical array, and one of them
	 * is kept.
	 */
	static int[] getSwitchMap() {
		int[] map = stateOrdinalMap;
		if (map != null)
			return map;
		map = new int[SelectionState.values().length];
		try {
			map[SelectionState.HOVERED.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			map[SelectionState.SELECTED.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			map[SelectionState.SELECTED_VERTEX.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			map[SelectionState.UNSELECTED.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		stateOrdinalMap = map;
		return map;
	}
}
