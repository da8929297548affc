/*
 * Checks that initialise creates the work folder and its settings file, and that a second instance
 * over the same folder gets the same identifier. It also checks that reset drops stored values not
 * yet committed but keeps committed ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest
{
	@Test
	void firstRunPreparesWorkFolderAndKeepsItsIdentifier(@TempDir Path home)
	{
		Path work = home.resolve("work");
		Preferences first = new Preferences(work);
		first.putFile(first.getWorkDir(), null);
		first.initialise();
		String identifier = first.getIdentifier();
		assertTrue(Files.isDirectory(work));
		assertFalse(identifier.isEmpty());
		assertTrue(Files.isRegularFile(work.resolve(Preferences.FILE_NAME)));

		// A fresh instance over the already prepared folder must not produce a new identifier.
		Preferences next = new Preferences(work);
		next.initialise();
		assertEquals(identifier, next.getIdentifier());
	}

	@Test
	void resetDropsWhatWasNotCommitted(@TempDir Path work)
	{
		Preferences preferences = new Preferences(work);
		preferences.initialise();
		preferences.setStored(Preferences.KEY_THEME, LookAndFeelType.NOIRE.getName());
		assertEquals(LookAndFeelType.NOIRE, preferences.getThemeSetting());
		// Reset of an instance with nothing committed falls back to ALUMINIUM. After commit, the
		// same reset keeps NOIRE.
		preferences.reset();
		assertEquals(LookAndFeelType.ALUMINIUM, preferences.getThemeSetting());
		preferences.setStored(Preferences.KEY_THEME, LookAndFeelType.NOIRE.getName());
		preferences.commit();
		preferences.reset();
		assertEquals(LookAndFeelType.NOIRE, preferences.getThemeSetting());
	}
}
