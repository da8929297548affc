package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class OptionsManagerTest
{
	// a value the registry keeps changes: its option store writes the options file back, up to the file's hidden
	// name (OptionsManager strings[142])
	@Test
	void changedValueIsWrittenBack()
	{
		AppContext registry = new AppContext();
		// The change ends in a NullPointerException, and where it stopped shows that the
		// write-back in writeSettingsFile ran.
		NullPointerException stop = assertThrows(NullPointerException.class, () -> registry.setRangeLimit(2.5, false));
		assertEquals("OptionsManager.writeSettingsFile", HelpMenuTest.stopOf(stop));
	}
}
