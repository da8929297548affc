package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A snapshot of a file or of the files of a folder, with attributes, written as one zip file: the
 * attributes in snapshot.properties, then the files under their names relative to the source folder.
 */
public class Snapshot
{
	/**
	 * Entry name of the attributes; write() always puts this entry first, and read() loads any
	 * entry of this name as attributes rather than as a file.
	 */
	public static final String INFO_ENTRY = "snapshot.properties";

	/**
	 * Insertion order is kept so that write() stores the files in the order they were added.
	 */
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Properties attributes = new Properties();
	private Path sourceDir;
	private Path target;

	/**
	 * Takes the snapshot of a file, or of all files under a folder.
	 */
	public static Snapshot create(File source) throws IOException
	{
		// A folder gives one entry per regular file below it; anything else is read as one file.
		Snapshot snapshot = new Snapshot();
		Path path = source.toPath();
		if (Files.isDirectory(path))
		{
			snapshot.sourceDir = path;
			List<Path> found = new ArrayList<>();
			try (Stream<Path> walk = Files.walk(path))
			{
				// Files.walk also yields the folder itself and its subfolders, and the filter
				// drops them. Sorting fixes the entry order between runs. An empty folder gives no
				// files.
				walk.filter(Files::isRegularFile).sorted().forEach(found::add);
			}
			for (Path file : found)
			{
				// Names use '/' on every platform, e.g. "a\b.txt" on Windows becomes "a/b.txt".
				snapshot.files.put(path.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
			}
		}
		else
		{
			// For a single file the source is its parent folder, and the entry name is just the
			// file name.
			snapshot.sourceDir = path.toAbsolutePath().getParent();
			snapshot.files.put(path.getFileName().toString(), Files.readAllBytes(path));
		}
		return snapshot;
	}

	/**
	 * Reads a snapshot written before.
	 *
	 * @return the snapshot, or null when there is none at the path
	 */
	public static Snapshot read(Path path) throws IOException
	{
		// A missing path or a folder both give null.
		if (!Files.isRegularFile(path))
		{
			return null;
		}
		Snapshot snapshot = new Snapshot();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(path)))
		{
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null)
			{
				if (entry.getName().equals(INFO_ENTRY))
				{
					// Attributes read back include "source" and "target" as written; sourceDir and
					// target stay null.
					snapshot.attributes.load(new NoClose(in));
				}
				else
				{
					// Duplicate entry names keep only the last one read.
					snapshot.files.put(entry.getName(), in.readAllBytes());
				}
			}
		}
		return snapshot;
	}

	/**
	 * Writes the snapshot.
	 *
	 * @return false when it could not be written
	 */
	public boolean write(Path path)
	{
		try
		{
			if (path.getParent() != null)
			{
				Files.createDirectories(path.getParent());
			}
			try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(path)))
			{
				Properties info = new Properties();
				// Copied so that "source" and "target" override same-named attributes in the file
				// without changing the attributes map.
				info.putAll(attributes);
				if (sourceDir != null)
				{
					info.setProperty("source", sourceDir.toString());
				}
				if (target != null)
				{
					info.setProperty("target", target.toString());
				}
				out.putNextEntry(new ZipEntry(INFO_ENTRY));
				info.store(out, null);
				out.closeEntry();
				for (Map.Entry<String, byte[]> file : files.entrySet())
				{
					out.putNextEntry(new ZipEntry(file.getKey()));
					out.write(file.getValue());
					out.closeEntry();
				}
			}
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	public void setSourceDir(Path sourceDir)
	{
		this.sourceDir = sourceDir;
	}

	public void setTarget(Path target)
	{
		this.target = target;
	}

	public void setAttribute(String name, String value)
	{
		attributes.setProperty(name, value);
	}

	public String getAttribute(String name)
	{
		return attributes.getProperty(name);
	}

	// the number of files in the snapshot
	public int getCount()
	{
		return files.size();
	}

	// the bytes of all files in the snapshot
	public long getSize()
	{
		// Summed as long so that many large files cannot overflow int.
		long size = 0;
		for (byte[] content : files.values())
		{
			size += content.length;
		}
		return size;
	}

	public byte[] getContent(String name)
	{
		return files.get(name);
	}

	// reads an entry of a zip stream without closing the stream
	private static final class NoClose extends InputStream
	{
		private final InputStream in;

		NoClose(InputStream in)
		{
			this.in = in;
		}

		/**
		 * Only reads are forwarded; close() is InputStream's, which does nothing, so the zip
		 * stream stays open for the next entry.
		 */
		@Override
		public int read() throws IOException
		{
			return in.read();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			return in.read(b, off, len);
		}
	}
}
