package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Rewrites the end of a file: the first {@code prefix} bytes stay, what is written to the stream replaces the rest.
 * The file as it was is copied to a backup (name + ".bak") first; the backup is kept when the flags hold
 * {@link FileHeader#KEEP_BACKUP}, else it is removed when the stream is closed.
 */
public class BackupStream extends OutputStream {

	private final RandomAccessFile out;
	private final Path backup;
	private final boolean keepBackup;
	private boolean closed;

	public BackupStream(File file, long prefix, int flags) throws IOException {
		// A prefix equal to the file's length keeps the whole file, and what is written is
		// appended.
		if (prefix < 0 || prefix > file.length()) {
			throw new IOException("Cannot keep " + prefix + " bytes of " + file + " (" + file.length() + " bytes)");
		}
		this.keepBackup = (flags & FileHeader.KEEP_BACKUP) != 0;
		this.backup = file.toPath().resolveSibling(file.getName() + ".bak");
		// The copy is made before the file is cut, so the backup holds all of the old content.
		Files.copy(file.toPath(), backup, StandardCopyOption.REPLACE_EXISTING);
		this.out = new RandomAccessFile(file, "rw");
		// This cuts off everything after the prefix, and the seek puts writes right after it. For
		// example, with a prefix of 100 of a 250-byte file, bytes 0 to 99 stay and new bytes start
		// at 100.
		out.setLength(prefix);
		out.seek(prefix);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// Only the first close closes the file and removes the backup.
		if (closed) {
			return;
		}
		closed = true;
		out.close();
		if (!keepBackup) {
			Files.deleteIfExists(backup);
		}
	}
}
