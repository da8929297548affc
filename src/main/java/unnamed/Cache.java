/*
 * Keeps named texts in memory, loaded once from a UTF-8 properties file when that file exists.
 * Nothing reaches the disk until close, which writes every entry back over the file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

// named texts kept in a file; written when closed
public class Cache implements AutoCloseable {

	private final File file;
	private final Map<String, String> entries = new LinkedHashMap<>();

	public Cache(File file) throws IOException {
		this.file = file;
		// A missing file gives an empty cache; close then creates it.
		if (file.exists()) {
			Properties p = new Properties();
			try (var in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				p.load(in);
			}
			for (String name : p.stringPropertyNames()) {
				entries.put(name, p.getProperty(name));
			}
		}
	}

	public void put(String name, String text) {
		// A name already present has its text replaced.
		entries.put(name, text);
	}

	public String get(String name) {
		return entries.get(name);
	}

	@Override
	public void close() throws IOException {
		Properties p = new Properties();
		p.putAll(entries);
		try (var out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			p.store(out, null);
		}
	}
}
