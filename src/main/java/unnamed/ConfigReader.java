package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads the configuration that belongs to a project: the identifier of the installation it is bound
 * to and its entries (entry.1, entry.2, ... in order).
 */
public class ConfigReader
{
	/**
	 * the identifier the configuration is bound to; blank or missing binds it to no installation
	 */
	public static final String KEY_IDENTIFIER = "identifier";
	public static final String KEY_ENTRY = "entry.";

	private final Properties config;

	public ConfigReader(Properties config)
	{
		this.config = config;
	}

	// reads the configuration file; null when it is missing or can't be read
	public static ConfigReader read(Path file)
	{
		if (file == null || !Files.isRegularFile(file))
		{
			return null;
		}
		Properties config = new Properties();
		try (Reader in = Files.newBufferedReader(file))
		{
			config.load(in);
		}
		catch (IOException | IllegalArgumentException e)
		{
			Log.log.debug(Log.stackTrace(e));
			return null;
		}
		return new ConfigReader(config);
	}

	// a configuration bound to no installation is valid everywhere, a bound one only for its identifier
	public boolean isValid(String identifier)
	{
		String bound = config.getProperty(KEY_IDENTIFIER);
		// only the stored value is trimmed; the given identifier must match it exactly, and a null
		// one matches only an unbound configuration
		return bound == null || bound.isBlank() || bound.trim().equals(identifier);
	}

	public List<String> getEntries()
	{
		List<String> entries = new ArrayList<>();
		// the numbering starts at 1 and stops at the first missing index, so after a gap (entry.1,
		// entry.3) entry.3 and the rest are not read
		for (int i = 1; config.getProperty(KEY_ENTRY + i) != null; i++)
		{
			entries.add(config.getProperty(KEY_ENTRY + i));
		}
		return entries;
	}

	public static final String KEY_USER_MODE = "usermode.";

	// the role of the user in the validation workflow (a UserMode's name): as configured for the user, else USER
	public String getUserMode(String userId)
	{
		String mode = userId == null ? null : config.getProperty(KEY_USER_MODE + userId);
		// the configured mode is returned trimmed as written, without checking that it names a
		// UserMode
		return mode == null || mode.isBlank() ? UserMode.USER.name() : mode.trim();
	}
}
