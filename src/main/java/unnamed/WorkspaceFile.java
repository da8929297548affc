package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * A project (workspace) file: a properties file with the project's details, the name of its
 * configuration file and the folder of its own licence.
 */
public class WorkspaceFile implements Artifact
{
	private final Path path;
	private final Properties properties;
	private final Instant timestamp;

	public WorkspaceFile(Path path, Properties properties, Instant timestamp)
	{
		this.path = path;
		this.properties = properties;
		this.timestamp = timestamp;
	}

	// reads the project file
	public static WorkspaceFile load(Path path) throws IOException
	{
		Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(path))
		{
			properties.load(in);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException(path + ": " + e.getMessage(), e);
		}
		// The timestamp is taken once at load, so later edits to the file leave it and
		// getLastModified unchanged.
		return new WorkspaceFile(path, properties, Files.getLastModifiedTime(path).toInstant());
	}

	private String get(String key)
	{
		// A missing key reads as the empty string, never null.
		return properties.getProperty(key, "");
	}

	// a file named in the project, relative to the project's folder
	private Path resolve(String key)
	{
		String name = properties.getProperty(key);
		if (name == null || name.isBlank())
		{
			return null;
		}
		// toAbsolutePath comes first because a bare file name has no parent. The name is trimmed,
		// and an absolute name resolves to itself.
		return path.toAbsolutePath().getParent().resolve(name.trim());
	}

	// the project's configuration, or null when the project names none or it can't be read
	public ConfigReader getConfigReader()
	{
		return ConfigReader.read(resolve("config"));
	}

	public Path getPath()
	{
		return path;
	}

	public String getPathString()
	{
		return path.toAbsolutePath().toString();
	}

	// where the project comes from: its file
	public String getSource()
	{
		return getPathString();
	}

	public Instant getTimestamp()
	{
		return timestamp;
	}

	// the project's value of the given setting, empty when it has none
	public String getSpecialValue(Object setting)
	{
		// The setting's toString is used as the key.
		return setting == null ? "" : get(setting.toString());
	}

	// an editable project is one that may be changed: it needs its own licence
	public boolean isEditable()
	{
		// Only "true", in any case, counts; a missing or empty value is false.
		return Boolean.parseBoolean(get("editable"));
	}

	public boolean isProtectedContent()
	{
		return Boolean.parseBoolean(get("protected"));
	}

	// the folder that holds the project's own licence: the one named in the project, or the project's folder
	public Path getLicenseFolder()
	{
		Path folder = resolve("licence.folder");
		// A missing or blank licence.folder falls back to the project file's own folder.
		return folder != null ? folder : path.toAbsolutePath().getParent();
	}

	public String getBaseName()
	{
		return FilenameUtils.getBaseName(path.getFileName().toString());
	}

	@Override
	public String getName(boolean baseOnly)
	{
		return baseOnly ? getBaseName() : path.getFileName().toString();
	}

	// the project's name, or its file's base name when it gives none
	public String getName()
	{
		String name = get("name");
		return name.isEmpty() ? getBaseName() : name;
	}

	public String getTitle()
	{
		String title = get("title");
		return title.isEmpty() ? getName() : title;
	}

	public String getTag()
	{
		return get("tag");
	}

	public String getVersion()
	{
		return get("version");
	}

	public String getLocation()
	{
		return get("location");
	}

	public String getDescription()
	{
		return get("description");
	}

	public String getAuthor()
	{
		return get("author");
	}

	public String getComments()
	{
		return get("comments");
	}

	public String getOwner()
	{
		return get("owner");
	}

	public String getKeywords()
	{
		return get("keywords");
	}

	public String getCategory()
	{
		return get("category");
	}

	public String getLastSaved()
	{
		String saved = get("saved");
		// Without a "saved" entry, this falls back to the load timestamp as ISO-8601 text.
		return saved.isEmpty() ? timestamp.toString() : saved;
	}

	public String getRevision()
	{
		return get("revision");
	}

	public String getXmp()
	{
		return get("xmp");
	}

	public String getSku()
	{
		return get("sku");
	}

	// the folder of the project's auxiliary files: the one named in the project, or the project's folder
	public Path getAuxPath()
	{
		Path folder = resolve("aux.folder");
		return folder != null ? folder : path.toAbsolutePath().getParent();
	}

	public String getTemplate()
	{
		return get("template");
	}

	public String getFormat()
	{
		return get("format");
	}

	// the address support requests about the project go to
	public String getSupportAddress()
	{
		return get("support");
	}

	public String getFilePath()
	{
		return path.toAbsolutePath().toString();
	}

	// the size of the project file: in bytes, or readable (KB, MB) when readable is set; "" when unknown
	public String getFileSize(boolean readable)
	{
		long size;
		try
		{
			size = Files.size(path);
		}
		catch (IOException e)
		{
			return "";
		}
		if (!readable || size < 1024)
		{
			return size + (readable ? " B" : "");
		}
		// For example, 1536 bytes give "1.5 KB" and 3145728 give "3.0 MB"; 500 gives "500 B", or
		// "500" when not readable. String.format uses the default locale, so the decimal mark may
		// be a comma.
		return size < 1024 * 1024 ? String.format("%.1f KB", size / 1024.0) : String.format("%.1f MB", size / (1024.0 * 1024.0));
	}

	// the encoding the project file is read in
	public String getEncoding()
	{
		return java.nio.charset.StandardCharsets.UTF_8.name();
	}

	// when the project file was made, "" when unknown
	public String getCreated()
	{
		try
		{
			// On file systems without a creation time, this may be the last-modified time or the
			// epoch.
			return Files.readAttributes(path, java.nio.file.attribute.BasicFileAttributes.class).creationTime().toString();
		}
		catch (IOException e)
		{
			return "";
		}
	}

	public String getLastModified()
	{
		return timestamp.toString();
	}

	// the entries of the project's configuration (0 without one)
	public int getItemCount()
	{
		// The configuration is read again on every call.
		ConfigReader reader = getConfigReader();
		return reader == null ? 0 : reader.getEntries().size();
	}

	// the entries of the project's configuration that name no existing file
	public int getErrorCount()
	{
		ConfigReader reader = getConfigReader();
		if (reader == null)
		{
			return 0;
		}
		Path dir = path.toAbsolutePath().getParent();
		int errors = 0;
		for (String entry : reader.getEntries())
		{
			// Entries are trimmed and resolved against the project file's folder.
			if (!Files.exists(dir.resolve(entry.trim())))
			{
				errors++;
			}
		}
		return errors;
	}
}
