package unnamed;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

// the program's embedded database: an H2 file database in the work folder, reached through a connection per user key
public class Database implements AutoCloseable {

	// the file name of the database in its folder (H2 adds its own extension)
	public static final String NAME = "database";

	private static String[] flags;

	public final ConnectionPool pool;
	private final Path folder;

	// the database in the folder (made on first use)
	public Database(Path folder) {
		this.folder = folder;
		// The database folder is created before H2 opens the file URL in it.
		Files2.ensureDirectory(folder.resolve(NAME));
		// The path is made absolute, so the URL does not depend on the working directory.
		this.pool = new ConnectionPool("jdbc:h2:file:" + folder.resolve(NAME).toAbsolutePath());
	}

	// the database of the program: in the data folder of the work folder
	public static Database open(Preferences preferences) {
		return new Database(preferences.getDataDir());
	}

	public Path getFolder() {
		return folder;
	}

	// a statement on the key's connection; with a schema given, it works in that schema
	public Statement createStatement(String key, String schema) throws SQLException {
		Connection connection = pool.get(key, Connection.class);
		// A key with no connection raises an SQLException that carries the key.
		if (connection == null) {
			throw new SQLException(key);
		}
		if (schema != null) {
			// The schema is set on the key's connection, so it stays in force for later statements
			// on that key.
			connection.setSchema(schema);
		}
		return connection.createStatement();
	}

	public static void setFlags(String[] values) {
		flags = values;
	}

	@Override
	public void close() {
		// Closing the database closes the pool's connections.
		pool.close();
	}
}
