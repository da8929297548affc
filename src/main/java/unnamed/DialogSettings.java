package unnamed;

// the settings the program's dialogs work with
public class DialogSettings {

	// the widest source image taken as it is; wider ones are ultra high definition (UHD) images
	private static int maxWidth = app.resource.Format._8K.getWidth();

	/**
	 * One width for the whole program, unlike the per-instance settings below.
	 */
	public static int getMaxWidth() {
		return maxWidth;
	}

	public static void setMaxWidth(int width) {
		maxWidth = width;
	}

	// ---- the settings the dialog settings window edits: option flags, the output name, sizes (pixels), the count,
	// the alpha (0 to 255), the rotation (radians) and whether the options are locked

	public boolean optionB;
	public boolean optionC;
	public boolean optionE;
	public boolean optionF;
	/**
	 * G, M, Q, R, W, X and featureK start true. The other flags start false.
	 */
	public boolean optionG = true;
	public boolean optionH;
	public boolean optionK2;
	public boolean optionL;
	public boolean optionM = true;
	public boolean optionN;
	public boolean optionO;
	public boolean optionP;
	public boolean optionQ = true;
	public boolean optionR = true;
	public boolean optionS;
	public boolean optionW = true;
	public boolean optionX = true;
	public boolean optionZ;
	public boolean featureK = true;
	public boolean optionsLocked;
	public String outputName = "";
	public int sizeT = 512;
	public int sizeR = 8192;
	public int sizeI = 4096;
	public int count = 74;
	/**
	 * 255 is fully opaque, and 0 is fully transparent.
	 */
	public int alpha = 255;
	/**
	 * Starts at 0 radians.
	 */
	public double rotation;
}
