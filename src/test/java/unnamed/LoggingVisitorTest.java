package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

class LoggingVisitorTest {

	// each property of the table is printed on a line of its own, indented by the visitor's level, name before value
	@Test
	void printsEachPropertyIndentedAtItsLevel() {
		ModelData_PropertyTable table = new ModelData_PropertyTable();
		table.Add(new Base_UTF16String("weight"), 12);
		table.Add(new Base_UTF16String("length"), 2.5);
		table.Add(new Base_UTF16String("material"), new Base_UTF16String("steel"));
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output is redirected with autoflush so all of it reaches the buffer, and it is restored
		// in finally so a failure does not capture later output.
		System.setOut(new PrintStream(text, true));
		try {
			table.Accept(new LoggingVisitor(1));
		} finally {
			System.setOut(old);
		}
		// \R matches any line break, so either line ending splits.
		String[] lines = text.toString().split("\\R");
		assertEquals(3, lines.length);
		String[][] expected = { { "weight", "12" }, { "length", "2.5" }, { "material", "steel" } };
		for (int i = 0; i < 3; i++) {
			// level 2: the start level 1 plus the one the visitor goes in
			assertTrue(lines[i].startsWith("    " + expected[i][0]), lines[i]);
			assertTrue(lines[i].endsWith(expected[i][1]), lines[i]);
		}
	}
}
