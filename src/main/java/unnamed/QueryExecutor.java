package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The table operations of the SQL helpers, on the connection of a user key of a Database. Table, schema and column
 * names come from the callers as they are; every value is bound as a parameter. A table's columns hold text; a
 * column named twice is made once.
 */
public final class QueryExecutor {

	private QueryExecutor() {
	}

	// the table's name in its schema (the table alone without schema)
	private static String qualify(String schema, String table) {
		// ("s", "t") gives s.t; (null, "t") gives t.
		return schema == null ? table : schema + "." + table;
	}

	private static Set<String> distinct(String[] columns) {
		// Keeps the first occurrence order, e.g. {a, b, a} gives a, b.
		return new LinkedHashSet<>(Arrays.asList(columns));
	}

	private static String tableDefinition(String name, String[] columns, List<String> keys) {
		// For columns {id, name} and keys {id}: CREATE TABLE IF NOT EXISTS t (id VARCHAR, name
		// VARCHAR, PRIMARY KEY (id)). Key columns must be among the columns.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		for (String column : distinct(columns)) {
			sql.append(column).append(" VARCHAR, ");
		}
		sql.append("PRIMARY KEY (").append(String.join(", ", keys)).append("))");
		return sql.toString();
	}

	private static void createSchema(Statement statement, String schema) throws SQLException {
		if (schema != null) {
			// The schema must exist before any statement that names a table in it.
			statement.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
		}
	}

	/**
	 * Makes the table anew, empty: an old one of the name is dropped.
	 *
	 * @param keys the columns of the primary key
	 * @return true when the table was made
	 */
	public static boolean createTable(Database db, String key, String schema, String table, String[] columns, String[] keys) {
		String name = qualify(schema, table);
		Connection connection = db.pool.get(key, Connection.class);
		try (Statement statement = connection.createStatement()) {
			createSchema(statement, schema);
			// Dropping first is needed: IF NOT EXISTS alone would keep an old table with its old
			// columns.
			statement.execute("DROP TABLE IF EXISTS " + name);
			statement.execute(tableDefinition(name, columns, Arrays.asList(keys)));
			return true;
		} catch (Exception ex) {
			// SQL failures are logged and turned into false.
			Log.log.error(name + ": " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Makes an index on one of the table's columns (kept when there is one).
	 *
	 * @return true when the index is there
	 */
	public static boolean createIndex(Database db, String key, String schema, String table, String[] columns, String column) {
		// An unknown column is logged and refused before any SQL is built.
		if (!distinct(columns).contains(column)) {
			Log.log.error(table + ": " + column);
			return false;
		}
		String name = qualify(schema, table);
		Connection connection = db.pool.get(key, Connection.class);
		try (Statement statement = connection.createStatement()) {
			// The index is named table_column without the schema, e.g. t_name. An existing index
			// of that name is kept as it is.
			statement.execute("CREATE INDEX IF NOT EXISTS " + table + "_" + column + " ON " + name + " (" + column + ")");
			return true;
		} catch (Exception ex) {
			Log.log.error(name + ": " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Readies the table and empties it: made (keyed by the key column) when missing, its rows deleted.
	 *
	 * @return true when the table is there and empty
	 */
	public static boolean prepareTable(Database db, String key, String schema, String table, String[] columns, String keyColumn) {
		String name = qualify(schema, table);
		Connection connection = db.pool.get(key, Connection.class);
		try (Statement statement = connection.createStatement()) {
			createSchema(statement, schema);
			// Unlike createTable, an existing table keeps its columns; only its rows are removed.
			statement.execute(tableDefinition(name, columns, List.of(keyColumn)));
			statement.executeUpdate("DELETE FROM " + name);
			return true;
		} catch (Exception ex) {
			Log.log.error(name + ": " + ex.getMessage());
			return false;
		}
	}

	// binds a value as the type says
	private static void bind(PreparedStatement statement, int index, Object value, SqlType type) throws SQLException {
		if (value == null) {
			// Null is bound with a SQL type: INTEGER for INT, VARCHAR otherwise.
			statement.setNull(index, type == SqlType.INT ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR);
		} else if (type == SqlType.INT) {
			// Numbers are truncated by intValue. Text that is not an int throws, and select then
			// returns null.
			statement.setInt(index, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim()));
		} else {
			statement.setString(index, value.toString());
		}
	}

	/**
	 * The rows whose column holds the value, in the order of the order column. Text is compared ignoring case
	 * unless caseSensitive.
	 *
	 * @return the rows (closing them closes their statement), or null when the query fails
	 */
	public static ResultSet select(Database db, String key, String schema, String table, String[] columns, String column,
			Object value, SqlType type, boolean caseSensitive, String orderColumn) {
		String name = qualify(schema, table);
		// Case folding applies only to STRING, on both sides, so 'abc' matches 'ABC'.
		boolean ignoreCase = type == SqlType.STRING && !caseSensitive;
		String sql = "SELECT " + String.join(", ", distinct(columns)) + " FROM " + name + " WHERE "
				+ (ignoreCase ? "UPPER(" + column + ") = UPPER(?)" : column + " = ?") + " ORDER BY " + orderColumn;
		Connection connection = db.pool.get(key, Connection.class);
		try {
			// The statement stays open here; closeOnCompletion closes it when the caller closes
			// the result set.
			PreparedStatement statement = connection.prepareStatement(sql);
			bind(statement, 1, value, type);
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (Exception ex) {
			Log.log.error(name + ": " + ex.getMessage());
			return null;
		}
	}

	/**
	 * The values of the current row, by column.
	 */
	public static PropertyMap<String, Object> readRow(ResultSet result, String[] columns) {
		PropertyMap<String, Object> row = new PropertyMap<>();
		for (String column : distinct(columns)) {
			try {
				// A column that fails to read is logged and left out; the other columns are still
				// read.
				row.put(column, result.getObject(column));
			} catch (Exception ex) {
				Log.log.error(column + ": " + ex.getMessage());
			}
		}
		return row;
	}

	/**
	 * Sets columns of the rows whose key column holds one of the keys.
	 *
	 * @return true when the update ran
	 */
	public static boolean updateWhere(Database db, String key, String schema, String table, String[] columns,
			String[] setColumns, String[] values, String keyColumn, String[] keys) {
		String name = qualify(schema, table);
		Set<String> known = distinct(columns);
		List<String> assignments = new ArrayList<>();
		// The first unknown column aborts before the connection is taken.
		for (String column : setColumns) {
			if (!known.contains(column)) {
				Log.log.error(name + ": " + column);
				return false;
			}
			assignments.add(column + " = ?");
		}
		// With nothing to set or no keys, no statement runs and the result is false.
		if (assignments.isEmpty() || keys.length == 0) {
			return false;
		}
		String sql = "UPDATE " + name + " SET " + String.join(", ", assignments) + " WHERE " + keyColumn + " IN ("
				+ String.join(", ", java.util.Collections.nCopies(keys.length, "?")) + ")";
		Connection connection = db.pool.get(key, Connection.class);
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			int index = 1;
			// Values bind in order to the SET placeholders, so values must match setColumns in
			// count and order.
			for (String value : values) {
				statement.setString(index++, value);
			}
			for (String k : keys) {
				// Keys bind after the values, filling the IN list.
				statement.setString(index++, k);
			}
			statement.executeUpdate();
			// The result is true even when no row matched.
			return true;
		} catch (Exception ex) {
			Log.log.error(name + ": " + ex.getMessage());
			return false;
		}
	}

	// the row's columns that the table has, in the row's order
	private static List<String> writtenColumns(PropertyMap<?, ?> row, String[] columns) {
		Set<String> known = distinct(columns);
		List<String> written = new ArrayList<>();
		for (Object k : row.keys()) {
			// Keys are compared by their text; row keys the table lacks are dropped.
			if (known.contains(String.valueOf(k))) {
				written.add(String.valueOf(k));
			}
		}
		return written;
	}

	private static PreparedStatement prepareWrite(Connection connection, String verb, String table, List<String> written,
			PropertyMap<?, ?> row) throws SQLException {
		String sql = verb + " INTO " + table + " (" + String.join(", ", written) + ") VALUES ("
				+ String.join(", ", java.util.Collections.nCopies(written.size(), "?")) + ")";
		PreparedStatement statement = connection.prepareStatement(sql);
		int index = 1;
		for (String column : written) {
			Object value = row.get(column);
			// Every value is bound as text, matching the VARCHAR columns.
			statement.setString(index++, value == null ? null : value.toString());
		}
		return statement;
	}

	/**
	 * Adds the row: its values of the table's columns. The row must have a value of the key column.
	 *
	 * @return true when the row was added
	 */
	public static boolean insert(Database db, String key, String table, String[] columns, String keyColumn, PropertyMap row) {
		// Only a null key value is refused. The key column must also be among the columns to be
		// written.
		if (row.get(keyColumn) == null) {
			Log.log.error(table + ": " + keyColumn);
			return false;
		}
		List<String> written = writtenColumns(row, columns);
		Connection connection = db.pool.get(key, Connection.class);
		try (PreparedStatement statement = prepareWrite(connection, "INSERT", table, written, row)) {
			return statement.executeUpdate() == 1;
		} catch (Exception ex) {
			Log.log.error(table + ": " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Writes the row quietly: added, or put in place of the row with the same primary key. A failure is logged
	 * only when debugging.
	 *
	 * @return true when the row was written
	 */
	public static boolean update(Database db, String key, String table, String[] columns, PropertyMap row) {
		List<String> written = writtenColumns(row, columns);
		Connection connection = db.pool.get(key, Connection.class);
		// MERGE replaces the row with the same primary key, or adds it.
		try (PreparedStatement statement = prepareWrite(connection, "MERGE", table, written, row)) {
			return statement.executeUpdate() == 1;
		} catch (Exception ex) {
			// Logged at debug level, so failures stay silent under a normal log level.
			Log.log.debug(table + ": " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Adds the rows of the workbook's first sheet to the table: its first row names the columns (those the table
	 * lacks are left out), each row after it is a row of the table, cells as they show.
	 *
	 * @return true when every row was added
	 */
	public static boolean importWorkbook(Database db, String key, String schema, String table, String[] columns,
			XSSFWorkbook workbook) {
		// No sheet gives false; a sheet without rows gives true, since there is nothing to add.
		if (workbook.getNumberOfSheets() == 0) {
			return false;
		}
		String name = qualify(schema, table);
		Sheet sheet = workbook.getSheetAt(0);
		DataFormatter formatter = new DataFormatter();
		Iterator<Row> rows = sheet.rowIterator();
		if (!rows.hasNext()) {
			return true;
		}
		Set<String> known = distinct(columns);
		List<Integer> cells = new ArrayList<>();
		List<String> written = new ArrayList<>();
		// cells and written stay parallel. A header of id | x | name with known {id, name} gives
		// cells [0, 2] and written [id, name].
		for (Cell cell : rows.next()) {
			String column = formatter.formatCellValue(cell).trim();
			if (known.contains(column)) {
				cells.add(cell.getColumnIndex());
				written.add(column);
			}
		}
		// With no known header, no rows are read.
		if (written.isEmpty()) {
			return false;
		}
		Connection connection = db.pool.get(key, Connection.class);
		boolean all = true;
		while (rows.hasNext()) {
			Row sheetRow = rows.next();
			PropertyMap<String, Object> row = new PropertyMap<>();
			for (int i = 0; i < written.size(); i++) {
				Cell cell = sheetRow.getCell(cells.get(i));
				// A missing cell binds SQL NULL. Other cells bind their displayed text.
				row.put(written.get(i), cell == null ? null : formatter.formatCellValue(cell));
			}
			// Each row runs its own statement, so a failing row is logged and later rows are still
			// tried.
			try (PreparedStatement statement = prepareWrite(connection, "INSERT", name, written, row)) {
				statement.executeUpdate();
			} catch (Exception ex) {
				Log.log.error(name + ": " + ex.getMessage());
				all = false;
			}
		}
		return all;
	}

	/**
	 * Writes the table's rows into a new sheet of the workbook named after the table: a first row of column names,
	 * then a row per table row.
	 *
	 * @return true when the sheet was written
	 */
	public static boolean writeWorkbook(Database db, String key, String schema, String table, String[] columns,
			XSSFWorkbook workbook) {
		String name = qualify(schema, table);
		List<String> written = new ArrayList<>(distinct(columns));
		Connection connection = db.pool.get(key, Connection.class);
		try (Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT " + String.join(", ", written) + " FROM " + name)) {
			// A sheet of the same name already in the workbook makes createSheet throw, giving
			// false.
			Sheet sheet = workbook.createSheet(table);
			Row header = sheet.createRow(0);
			for (int i = 0; i < written.size(); i++) {
				header.createCell(i).setCellValue(written.get(i));
			}
			ResultSetMetaData meta = result.getMetaData();
			int r = 1;
			while (result.next()) {
				Row row = sheet.createRow(r++);
				// Cell i matches header i because the select lists the written columns in that
				// order.
				for (int i = 0; i < meta.getColumnCount(); i++) {
					Object value = result.getObject(i + 1);
					// A null value leaves the cell empty; every other value is written as text.
					if (value != null) {
						row.createCell(i).setCellValue(value.toString());
					}
				}
			}
			return true;
		} catch (Exception ex) {
			Log.log.error(name + ": " + ex.getMessage());
			return false;
		}
	}
}
