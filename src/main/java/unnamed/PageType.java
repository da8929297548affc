package unnamed;

import java.nio.file.Path;
import java.util.Locale;

// the kinds of imported pages, told by the file's extension; the pages window lists them in this order
public enum PageType {
	MODEL("obj", "stl", "ply", "step", "stp", "iges", "igs", "dxf", "3ds", "fbx"),
	POINT_CLOUD("e57", "las", "laz", "pts", "ptx", "xyz", "pcd"),
	IMAGE("png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff", "svg"),
	DOCUMENT("pdf", "txt", "doc", "docx", "odt", "rtf", "html", "htm", "md"),
	TABLE("csv", "xls", "xlsx", "ods", "tsv"),
	/**
	 * OTHER claims no extension, so the search never finds it; it is only the fallback.
	 */
	OTHER;

	private final String[] extensions;

	PageType(String... extensions) {
		this.extensions = extensions;
	}

	// the kind of a file by its extension; OTHER when no kind claims it
	public static PageType of(Path file) {
		// A path with no file name part, such as a root, has an empty name and comes out as OTHER.
		String name = file.getFileName() == null ? "" : file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts, lower-cased with the root locale so "PNG"
		// matches in any default locale. "scan.E57" gives POINT_CLOUD, "a.tar.gz" gives OTHER.
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		// The first kind listing the extension wins, so the order of the constants decides if a
		// kind is added that shares one.
		for (PageType type : values()) {
			for (String e : type.extensions) {
				if (e.equals(ext)) {
					return type;
				}
			}
		}
		return OTHER;
	}
}
