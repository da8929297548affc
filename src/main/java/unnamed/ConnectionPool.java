package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the open connections to one database, one per user key, each made on first use
public class ConnectionPool implements AutoCloseable {

	private final String url;
	private final Map<String, Connection> connections = new ConcurrentHashMap<>();

	public ConnectionPool(String url) {
		this.url = url;
	}

	// the object of the type for the key: the key's connection (opened anew when closed); null when it can't be opened
	public synchronized <T> T get(String key, Class<T> type) {
		// only Connection or one of its supertypes may be asked for; any other type throws before
		// a connection is touched
		if (!type.isAssignableFrom(Connection.class)) {
			throw new IllegalArgumentException(type.getName());
		}
		// ConcurrentHashMap takes no null keys, so a null key is stored as "null" and shares that
		// key's connection
		String k = String.valueOf(key);
		try {
			Connection connection = connections.get(k);
			// a connection the caller closed is replaced, so the key keeps working
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(url);
				connections.put(k, connection);
			}
			return type.cast(connection);
		} catch (SQLException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	// closes every connection
	@Override
	public synchronized void close() {
		for (Connection connection : connections.values()) {
			try {
				connection.close();
			} catch (SQLException e) {
				Log.log.debug(Log.stackTrace(e));
			}
		}
		// the pool can still be used after closing; get opens new connections
		connections.clear();
	}
}
