package unnamed;

import java.nio.file.Path;

/**
 * The document open in the application: a name inside a folder.
 */
public class Document
{
	private final Path folder;
	private final String name;

	public Document(Path folder, String name)
	{
		this.folder = folder;
		this.name = name;
	}

	// the document of a workspace file: its folder and its base name
	public static Document of(WorkspaceFile file)
	{
		return new Document(file.getPath().toAbsolutePath().getParent(), file.getBaseName());
	}

	public Path getFolder()
	{
		return folder;
	}

	public String getName()
	{
		return name;
	}
}
