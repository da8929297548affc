/*
 * Runs QueryExecutor against a Database in a temporary folder. It creates a table and index,
 * imports a sheet, selects, updates and writes the table to a workbook, then tries insert, update
 * and prepareTable. All steps share one table, so each assertion depends on rows left by earlier
 * steps.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordSqlHelperTest
{
	/**
	 * NAME is listed twice, and every call below is given this list.
	 */
	private static final String[] COLUMNS = { "NAME", "PATH", "COUNT", "NAME" };

	@Test
	void valuesAreBoundAsParametersAndTheWorkbookGoesInAndOut(@TempDir Path work) throws Exception
	{
		try (Database db = new Database(work); XSSFWorkbook in = new XSSFWorkbook())
		{
			assertTrue(QueryExecutor.createTable(db, "user", "S", "RECORDS", COLUMNS, new String[] { "NAME" }));
			assertTrue(QueryExecutor.createIndex(db, "user", "S", "RECORDS", COLUMNS, "PATH"));
			Sheet sheet = in.createSheet();
			// OTHER is absent from COLUMNS. The first name holds a quote and semicolon that must
			// be stored as plain text.
			String[][] cells = { { "NAME", "COUNT", "OTHER" }, { "it's; DROP TABLE S.RECORDS", "3", "x" }, { "b", "4", "y" } };
			for (int r = 0; r < cells.length; r++)
			{
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
				{
					row.createCell(c).setCellValue(cells[r][c]);
				}
			}
			assertTrue(QueryExecutor.importWorkbook(db, "user", "S", "RECORDS", COLUMNS, in));

			// The search value differs from the stored name only in case and still finds exactly
			// one row, with COUNT 3.
			try (ResultSet rows = QueryExecutor.select(db, "user", "S", "RECORDS", COLUMNS, "NAME", "IT'S; drop table s.records",
				SqlType.STRING, false, "NAME"))
			{
				assertTrue(rows.next());
				assertEquals("3", QueryExecutor.readRow(rows, COLUMNS).get("COUNT"));
				assertFalse(rows.next());
			}
			assertTrue(QueryExecutor.updateWhere(db, "user", "S", "RECORDS", COLUMNS, new String[] { "PATH" },
				new String[] { "/p" }, "NAME", new String[] { "b" }));
			// an unknown column is refused before any statement
			assertFalse(QueryExecutor.updateWhere(db, "user", "S", "RECORDS", COLUMNS, new String[] { "OTHER" },
				new String[] { "z" }, "NAME", new String[] { "b" }));

			XSSFWorkbook out = new XSSFWorkbook();
			assertTrue(QueryExecutor.writeWorkbook(db, "user", "S", "RECORDS", COLUMNS, out));
			Sheet written = out.getSheet("RECORDS");
			// getLastRowNum is zero-based, so 2 means a header plus two data rows. PATH sits in
			// column 1 as in COLUMNS, and row 2 holds the updated path.
			assertEquals(2, written.getLastRowNum());
			assertEquals("PATH", written.getRow(0).getCell(1).getStringCellValue());
			assertEquals("/p", written.getRow(2).getCell(1).getStringCellValue());
			out.close();

			PropertyMap<String, Object> row = new PropertyMap<>();
			row.put("NAME", "b");
			row.put("COUNT", 9);
			// Inserting a row whose NAME b already exists fails, while updating that row succeeds.
			assertFalse(QueryExecutor.insert(db, "user", "S.RECORDS", COLUMNS, "NAME", row));
			assertTrue(QueryExecutor.update(db, "user", "S.RECORDS", COLUMNS, row));
			assertTrue(QueryExecutor.prepareTable(db, "user", "S", "RECORDS", COLUMNS, "NAME"));
		}
	}
}
