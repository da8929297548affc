package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Reads PTS point files: a line with the number of points, then a point a line, "x y z [intensity [red green blue]]"
 * parted by white space. Intensities from -2048 to 2047 are brought to 0-255: a file with any intensity outside
 * 0-255 has all its intensities scaled, another keeps them as they are.
 */
public class PtsReader implements PointReader {

	@Override
	public long count(File file) throws IOException {
		// Only the first non-blank line is read. Non-numeric text and an empty file both give -1.
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty()) {
					try {
						return Long.parseLong(line);
					} catch (NumberFormatException e) {
						return -1;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public long read(File file, IndexConfig config, Consumer<IndexedPoint> sink) throws IOException {
		long read = 0;
		int lineNumber = 0;
		// The file is read twice: once to choose the scaling, then once for the points.
		boolean wide = isWide(file);
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			boolean first = true;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				String[] parts = line.split("\\s+");
				if (first) {
					first = false;
					// Only a first line with a single field is taken as the count. A first line
					// with more fields is read as a point.
					if (parts.length == 1) {
						continue; // the point count
					}
				}
				if (parts.length < 3) {
					throw new IOException(file.getName() + ":" + lineNumber + ": a point needs x, y and z");
				}
				try {
					IndexedPoint p = new IndexedPoint();
					p.x = Double.parseDouble(parts[0]);
					p.y = Double.parseDouble(parts[1]);
					p.z = Double.parseDouble(parts[2]);
					if (config.flipY) {
						p.y = -p.y;
					}
					if (parts.length > 3) {
						int i = (int) Math.round(Double.parseDouble(parts[3]));
						// Scaling maps -2048 to 0, 0 to 128 and 2047 to 255. A narrow file keeps
						// the value unclamped.
						p.intensity = wide ? Math.max(0, Math.min(255, (i + 2048) / 16)) : i;
					}
					// Colours are read only when all three are present; 5 or 6 fields give
					// intensity alone.
					if (parts.length > 6) {
						p.red = Integer.parseInt(parts[4]);
						p.green = Integer.parseInt(parts[5]);
						p.blue = Integer.parseInt(parts[6]);
					}
					sink.accept(p);
					read++;
				} catch (NumberFormatException e) {
					throw new IOException(file.getName() + ":" + lineNumber + ": not a number: " + e.getMessage());
				}
			}
		}
		return read;
	}

	// whether an intensity of the file lies outside 0-255 (the scaling is chosen once for the whole file)
	private static boolean isWide(File file) throws IOException {
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				try {
					// The count line has one field, so it gives 0, which lies inside the range.
					long i = parts.length > 3 ? Math.round(Double.parseDouble(parts[3])) : 0;
					if (i < 0 || i > 255) {
						return true;
					}
				} catch (NumberFormatException e) {
					return false; // read reports the line
				}
			}
		}
		return false;
	}
}
