package unnamed;

import app.resource.Format;

// the format levels a panorama's height reaches: NONE below the least format, then one level for each Format
public enum ImageResolution {
	NONE,
	R1K,
	R2K,
	R4K,
	R8K;

	// the highest level whose panorama (half as high as the format is wide) the height reaches
	public static ImageResolution forHeight(int height) {
		ImageResolution level = NONE;
		Format[] formats = Format.values();
		for (int i = 0; i < formats.length; i++) {
			if (height >= formats[i].getWidth() / 2) {
				// level i + 1 stands for Format i, so both enums must list their sizes in the same
				// order, smallest first
				level = values()[i + 1];
			}
		}
		return level;
	}
}
