package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

// writes the items of one group into their own file of the output folder
public final class FileGroupWriter {

	private FileGroupWriter() {
	}

	// the file is the group name with ".txt"; false when it can't be written (logged)
	public static boolean writeGroup(Path folder, String group, List<Attribute> items, WriteMode mode) {
		// An existing file of that name is truncated and rewritten.
		Path file = folder.resolve(group + ".txt");
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			// A header line is written only in FULL mode, from the first item's headers; an empty
			// group gives an empty file.
			if (mode == WriteMode.FULL && !items.isEmpty()) {
				writer.write(Banner.INSTANCE.prefix() + String.join("\t", items.get(0).getHeaders()));
				writer.newLine();
			}
			for (Attribute item : items) {
				item.writeText(writer);
			}
			return true;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}
}
