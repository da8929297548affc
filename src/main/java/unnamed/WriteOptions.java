package unnamed;

import java.nio.file.Path;
import java.util.Map;

// what a record is written to and with: the sink, the model's name and file, and optional extras
public class WriteOptions {

	private DataSink output;
	private String name;
	private String fileName;
	/**
	 * Extras are written by default; every other option starts as null.
	 */
	private boolean enabled = true;
	private Path path;
	private Map<?, ?> properties;

	/**
	 * Each setter returns this so calls chain, as in new WriteOptions().output(sink).name(n).
	 */
	public WriteOptions output(DataSink output) {
		this.output = output;
		return this;
	}

	public WriteOptions name(String name) {
		this.name = name;
		return this;
	}

	public WriteOptions fileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	// whether the record's extras (path and properties) are written
	public WriteOptions enabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public WriteOptions path(Path path) {
		this.path = path;
		return this;
	}

	public WriteOptions properties(Map<?, ?> properties) {
		this.properties = properties;
		return this;
	}

	public DataSink getOutput() {
		return output;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Path getPath() {
		return path;
	}

	public Map<?, ?> getProperties() {
		return properties;
	}
}
