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

	// the dataset new items go into, and the drawing style of the document
	private Dataset defaultDataset;
	private PropertyMap style;

	// the dataset new items go into (made on first use)
	public Dataset getDefaultDataset()
	{
		if (defaultDataset == null)
		{
			defaultDataset = new Dataset(name, null, Application.current());
		}
		return defaultDataset;
	}

	// the drawing style of the document; made when there is none and create is set
	public PropertyMap getStyle(boolean create)
	{
		if (style == null && create)
		{
			style = new PropertyMap();
		}
		return style;
	}
}
