package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * SQL helper methods. ImageReader2 records, and the retrieval, update, and clearing of ImageReader2 records from the embedded SQL connection
 */
public class RecordSqlHelper {
	/**
	 * Clear records from record database
	 * @param connection embedded SQL database connection
	 * @param userId ID of user executing the clear
	 * @return result of the last clear step
	 */
	public static boolean clearRecords(Database connection, String userId) {
		QueryExecutor.createTable(connection, userId, strings[6], tableName, columnNames, new String[]{ nameColumn });
		QueryExecutor.createIndex(connection, userId, strings[6], tableName, columnNames, strings[2]);
		return QueryExecutor.createIndex(connection, userId, strings[6], tableName, columnNames, strings[12]);
	}

	/**
	 * Clear records from SQL database
	 * @param connection embedded SQL database connection
	 * @param userId ID of user executing the clear query
	 */
	public static void clearRecordsQuietly(Database connection, String userId) {
		QueryExecutor.prepareTable(connection, userId, strings[6], tableName, columnNames, nameColumn);
	}

	// SQL column names
	private static String[] columnNames;

	/**
	 * Delete record from the embedded SQL database connection
	 * @param connection embedded SQL connection
	 * @param userId ID of the user deleting the record
	 * @param row record to delete
	 * @return number of deleted records
	 */
	public static int deleteRecord(Database connection, String userId, ImageReader2 row) {
		return deleteRecordsByName(connection, userId, Lists.asList(new ImageReader2[] { row }) );
	}

	/**
	 * Delete records from the embedded SQL database connection
	 * @param connection database connection
	 * @param userId ID of the user deleting the records
	 * @param items records to delete
	 * @return number of deleted records
	 */
	@Deprecated
	public static int deleteRecords(Database connection, String userId, List<ImageReader2> items) {
		if(Lists.isEmpty(items)) 
			return 0;
		StringBuilder sqlCommand = new StringBuilder(strings[17]);
		List<String> names = new ArrayList<String>(items.size());
		boolean isFirst = true;

		for (ImageReader2 record : items) {
			names.add(record.getName());
			String valueString = "?";

			if (isFirst) {
				sqlCommand.append(valueString);
				isFirst = false;
			}
			else sqlCommand.append("" + valueString + "");
		}

		sqlCommand.append("");
		
		int count = 0;

		Connection conn = connection.pool.get(userId, Connection.class);
		try (PreparedStatement statement = conn.prepareStatement(sqlCommand.toString())) {
			for (int i = 0; i < names.size(); i++) {
				statement.setString(i + 1, names.get(i));
			}

			count = statement.executeUpdate();
		} catch (Exception ex) {
			Log.log.fatal(strings[13] + ex.getMessage());
		}

		return count;
	}

	/**
	 * Delete records from database, by names
	 * @param connection database connection
	 * @param terminalId ID of terminal
	 * @param items records
	 * @return number of deleted records
	 */
	public static int deleteRecordsByName(Database connection, String terminalId, List<ImageReader2> items) {
		if(Lists.isEmpty(items)) 
			return 0;
		int count = 0;
		StringBuilder sqlCommand = new StringBuilder(strings[9]);
		List<String> parentheses = new ArrayList<String>(items.size());
		
		for (ImageReader2 record : items) {
			if (record == null) continue;
			String valueString = "";
			parentheses.add(valueString);
		}

		sqlCommand.append(String.join(strings[36], parentheses) + "");
		String sqlCommandString = sqlCommand.toString();

		Connection conn = connection.pool.get(terminalId, Connection.class);
		try (PreparedStatement statement = conn.prepareStatement(sqlCommandString)) {
			int index = 0;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) == null) continue;
				statement.setString(++index, items.get(i).getName());
			}

			count = statement.executeUpdate();
		} catch (Exception ex) {
			Log.log.fatal(strings[35] + ex.getMessage());
		}

		return count;
	}

	/**
	 * Update records in embedded SQL database connection
	 * @param connection database connection
	 * @param userId ID of the user making the update
	 * @param items records to update
	 * @param row column names and new values
	 * @return true if successful, false otherwise
	 */
	public static boolean updateRecords(Database connection, String userId, ArrayList<ImageReader2> items, PropertyMap row) {
		if(Lists.isEmpty(items)) 
			return false;
		int i = 0;
		
		String[] columnList = new String[row.size()];
		String[] columnValueList = new String[row.size()];
		
		for (int index = 0; index < row.size(); index++) {
			String column = (String) row.keyAt(index);
			String newValue = String.valueOf(row.get(column));
			columnList[i] = column;
			columnValueList[i] = newValue;
			i++;
		}

		String[] keyList = new String[items.size()];
		i = 0;

		for (ImageReader2 key : items) {
			keyList[i] = "" + key.getName() + "";
			i++;
		}

		return QueryExecutor.updateWhere(connection, userId, strings[23], strings[34], columnNames, columnList, columnValueList, nameColumn, keyList);
	}
	
	/**
	 * Update a single record in a database connection
	 * @param connection database connection
	 * @param userId ID of the user making the update
	 * @param oldValue record to update
	 * @param fieldList column names and new values
	 * @return true if successful, false otherwise
	 */
	public static boolean updateRecord(Database connection, String userId, ImageReader2 oldValue, PropertyMap fieldList) {
		ArrayList<ImageReader2> items = new ArrayList<ImageReader2>();
		items.add(oldValue);
		return RecordSqlHelper.updateRecords(connection, userId, items, fieldList);
	}

	/**
	 * Insert single record in a database connection
	 * @param connection database connection
	 * @param userId ID of user making the update
	 * @param row new record data
	 * @return true if successful, false otherwise
	 */
	public static boolean insertRecord(Database connection, String userId, ImageReader2 row) {
		return insertRow(connection, userId, toRow(row));
	}

	/**
	 * Insert row in embedded SQL database
	 * connection
	 * @param connection database connection
	 * @param userId ID of user making the update
	 * @param dataRow new record
	 * @return true if successful, false otherwise
	 */
	public static boolean insertRow(Database connection, String userId, PropertyMap dataRow) {
		return QueryExecutor.insert(connection, userId, tableName, columnNames, nameColumn, dataRow);
	}

	/**
	 * Insert row in SQL database connection
	 * @param connection database connection
	 * @param userId ID of user making the update
	 * @param row new data
	 * @return true if successful, false otherwise
	 */
	public static boolean insertRowQuietly(Database connection, String userId, PropertyMap row) {
		return QueryExecutor.update(connection, userId, tableName, columnNames, row);
	}

	/**
	 * Insert a record's fields into a database connection
	 * @param connection database connection
	 * @param userId ID of user making the update
	 * @param record record
	 * @return true if successful, false otherwise
	 */
	public static boolean insertRecordFields(Database connection, String userId, ImageReader2 record) {
		return QueryExecutor.update(connection, userId, tableName, columnNames, RecordSqlHelper.toRow(record));
	}

	/**
	 * Create, run, and return a table query on an embedded SQL database for a text field
	 * @param connection embedded SQL database connection
	 * @param userId ID of the user making the query
	 * @param column table column to query
	 * @param value value to query
	 * @param valueType Type of value to query. See SqlType for possible values.
	 * @param caseSensitive true if query is case sensitive, false otherwise
	 * @return table of query results
	 */
	public static ResultSet queryRecords(Database connection, String userId, String column, Object value, SqlType valueType, boolean caseSensitive) {
		return QueryExecutor.select(connection, userId, strings[6], tableName, columnNames, column, value, valueType, caseSensitive, nameColumn);
	}

	public static ResultSet queryRecordsCached(Database connection, String userId, String column, Object value, SqlType valueType, boolean caseSensitive) {
		return RecordSqlHelper.queryRecords(connection, userId, column, value, valueType, caseSensitive);
	}

	/**
	 * Check whether a record with the same name is stored
	 * @param connection database connection
	 * @param userId ID of the user making the query
	 * @param record record to look up
	 * @return true if at least one matching row exists
	 */
	public static boolean hasMatchingRecord(Database connection, String userId, ImageReader2 record) {
		ResultSet result = RecordSqlHelper.queryRecordsCached(connection, userId, nameColumn, record.getName(), SqlType.STRING, false);
		int matchCount = 0;

		try {
			if (result == null) {
				return false;
			}
			while (result.next()) {
				matchCount++;
			}
		} catch (Exception e) {
			Log.log.debug(Log.stackTrace(e));
		}

		return matchCount != 0;
	}

	/**
	 * Read table row containing record contents
	 * @param result row with record data
	 * @return record data
	 */
	public static PropertyMap readRow(ResultSet result) {
		return QueryExecutor.readRow(result, columnNames);
	}

	/**
	 * Return value in row matching column
	 * @param row record data
	 * @param column list column
	 * @return returned value 
	 */
	public static String columnValue(ImageReader2 row, String column) {
		PageVectorCache cache = row.getCache();
		Scene2 game = cache.getScene();
		String value  = null;

		if (column.equals(strings[32])) {
			value = row.getName();
			if (value == null) value = "";
		} else if (column.equals(strings[11])) {
			value = row.getDescription();
			if (value == null) value = "";
		} else if (column.equals(strings[5])) {
			value = row.getPath();
			if (value == null) value = "";
		} else if (column.equals(strings[24])) {
			value = game.getName();
			if (value == null) value = "";
		} else if (column.equals(strings[22])) {
			value = String.valueOf(row.getCount());
		} else if (column.equals(strings[0])) {
			Timestamp timestamp = new Timestamp(row.getDate().getTime());
			value = timestamp.toString();
		} else if (column.equals(strings[28])) {
			value = row.getPowerList().asText();
			if (value == null) value = "";
		} else if (column.equals(strings[2])) {
			value = row.getData().toString();
			if (value == null) value = "";
		} else if (column.equals(strings[12])) {
			value = row.getComment();
			if (value == null) value = "";
		} else if (column.equals(strings[33])) {
			value = row.getId().toString();
			if (value == null) value = "";
		} else {
			value = null;
		}
		return value;
	}

	/**
	 * Convert a record object into key/value pairs
	 * @param record object
	 * @return key/value row containing object data
	 */
	public static PropertyMap toRow(ImageReader2 record) {
		PageVectorCache cache = record.getCache();
		Scene2 game = cache.getScene();
		PropertyMap row = new PropertyMap();
		row.put(strings[8], record.getName());
		row.put(strings[4], record.getId());
		row.put(strings[16], game.getType().toString());
		row.put(strings[30], record.getDescription());
		row.put(strings[10], record.getPath());
		row.put(strings[25], record.getCount());
		Timestamp timestamp = new Timestamp(record.getDate().getTime());
		row.put(strings[18], timestamp);
		String powerList = record.getPowerList().asText();
		if (powerList == null) powerList = "";
		row.put(strings[27], powerList);
		row.put(strings[14], record.getData().toString());
		row.put(strings[19], record.getComment());
		if(Counter.getCount() == 0) {
			String[] flags;
			flags = new String[2];
			Database.setFlags(flags);
		}
		return row;
	}

	/**
	 * Import workbook to embedded SQL database
	 * @param connection SQL database
	 * @param userId ID of user importing
	 * @param workbook workbook
	 * @return true if successful, false otherwise
	 */
	public static boolean importWorkbook(Database connection, String userId, XSSFWorkbook workbook) {
		return QueryExecutor.importWorkbook(connection, userId, strings[6], tableName, columnNames, workbook);
	}
	
	//---**STRINGS**---  

    private static final String[] strings; // Class associated string table
    private static final String tableName;
    private static final String nameColumn;

	static {
        String[] symbols = new String[37];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char difference = '\u000e';
        int position = -1;
        int term = 44;
        boolean lastPart = false;

        // Decode the string table: length-prefixed chunks, XOR-ed per character
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + difference).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (term ^ key));
                index++;
            } while (index < chars.length);
            symbols[count++] = new String(chars).intern();

            if ((position += difference) < length) {
                difference = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            difference = '\u001d';
            position = -1;
            term = 125;
            lastPart = true;
        }
        strings = symbols;
        tableName = strings[20];
    	nameColumn = strings[32];
        columnNames = new String[]{
        	strings[32], strings[29], strings[33], strings[26], strings[24], strings[21],
            strings[11], strings[3], strings[5], strings[21], strings[22], strings[31],
            strings[0], strings[15], strings[28], strings[7], strings[2], strings[21],
            strings[12], strings[21]};
        }
}
