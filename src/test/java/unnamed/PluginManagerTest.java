package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PluginManagerTest
{
	/**
	 * A plugin on the program's class path is found by its name, registered and initialised, and then
	 * contributes its items when the manager collects for a body. (Plugin jars stop at the hidden manifest
	 * attribute name, PluginManager strings[41].)
	 */
	@Test
	void pluginIsFoundRegisteredAndCollected()
	{
		PluginManager manager = PluginManager.create(null);
		assertTrue(manager.collect("body").isEmpty());
		assertTrue(manager.hasPlugin("SamplePlugin"));
		assertTrue(manager.hasPlugin("SamplePlugin"));
		List<MenuEntry> items = manager.collect("body");
		assertEquals(List.of(new SamplePlugin.Item("body")), items);
	}

	// a plugin outside the program's package is found and registered under the full name it is asked with
	@Test
	void pluginOfAnotherPackageIsFoundByItsFullName()
	{
		PluginManager manager = PluginManager.create(null);
		assertTrue(manager.hasPlugin("tryplugin.SurveyPlugin"));
		assertEquals(1, manager.collect("body").size());
	}

	@Test
	void unknownPluginIsNotFound()
	{
		PluginManager manager = PluginManager.create(null);
		assertFalse(manager.hasPlugin("NoSuchPlugin"));
		assertTrue(manager.collect("body").isEmpty());
	}
}
