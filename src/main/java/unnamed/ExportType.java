package unnamed;

import java.io.File;

import geometry.Matrix4;

// a type of file the program exports to: its name and title, the files it takes and the export itself
public interface ExportType {

	// the kind of an export type that names no kind of its own
	Localizer DEFAULT_KIND = Localizer.DEFAULT;

	String getName();

	String getTitle();

	Localizer getKind();

	Mode getMode();

	boolean isHidden();

	boolean isEnabled();

	boolean acceptsPath(FileFilter2 filter);

	boolean matchesPath(FileFilter2 filter);

	/**
	 * Each filter stands for one extension.
	 */
	ExtensionFilter[] getOptions();

	/**
	 * Takes the options of an import, which also collect its counts and messages.
	 */
	Dataset buildResult(ExportOptions exportOptions);

	// exports to the file (constrained, placed by the matrix), telling the component what happened; false when it fails
	boolean export(File filePath, Constraint constraint, AuxComponent component, Matrix4 matrix);
}
