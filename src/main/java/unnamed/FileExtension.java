package unnamed;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * A file type by its extension (without the dot); extensions compare without regard to case.
 */
public final class FileExtension
{
	private final String extension;

	public FileExtension(String extension)
	{
		this.extension = extension;
	}

	public String getExtension()
	{
		return extension;
	}

	// the type of the given file: the extension of its name ("" when it has none)
	public static FileExtension fromFile(File file)
	{
		// Only the part after the last dot of the name counts: "scan.tar.gz" gives "gz".
		return new FileExtension(FilenameUtils.getExtension(file.getName()));
	}

	// the extensions of the given types, for a file name filter
	public static String[] toExtensions(List<FileExtension> types)
	{
		return types.stream().map(FileExtension::getExtension).toArray(String[]::new);
	}

	/**
	 * Lower case in the root locale, so equals and hashCode agree under any default locale: "PDF"
	 * and "pdf" are one type.
	 */
	private String key()
	{
		return extension == null ? null : extension.toLowerCase(Locale.ROOT);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof FileExtension type && Objects.equals(key(), type.key());
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(key());
	}

	@Override
	public String toString()
	{
		return extension;
	}
}
