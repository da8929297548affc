package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		// Collecting before any lookup finds nothing, so a plugin contributes only once hasPlugin
		// has registered it.
		assertTrue(manager.collect("body").isEmpty());
		assertTrue(manager.hasPlugin("SamplePlugin"));
		// A second lookup of a registered plugin still answers true, and the single item below
		// shows it was not added twice.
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
		// The one plugin registered by this manager gives exactly one item.
		assertEquals(1, manager.collect("body").size());
	}

	@Test
	void unknownPluginIsNotFound()
	{
		PluginManager manager = PluginManager.create(null);
		assertFalse(manager.hasPlugin("NoSuchPlugin"));
		// A failed lookup registers nothing.
		assertTrue(manager.collect("body").isEmpty());
	}

	/**
	 * The start (the registry's execute behind the licence check) gives the plugin manager the plugin and watch folders
	 * of the work folder: a jar put into the watch folder is loaded, up to its hidden manifest attribute name
	 * (PluginManager strings[41]) and the message of that failure (strings[22]).
	 */
	@Test
	void startWatchesTheWatchFolderOfTheWorkFolder(@TempDir Path work) throws Exception
	{
		// The current preferences are saved and put back in finally, so later tests see what they
		// had before.
		Preferences before = Preferences.getCurrent();
		Path dropins = Files.createDirectories(new Preferences(work).getPluginWatchDir());
		List<LogEvent> events = new CopyOnWriteArrayList<>();
		AbstractAppender appender = HelpMenuTest.collect(events);
		try
		{
			// The window is closed at once and the jar arrives afterwards, so the watch must
			// outlive the window.
			HelpMenuTest.openMainWindow(work).dispose();
			Path jar = work.resolve("survey.jar");
			// The empty jar is written outside the watch folder and then moved in, so the watch
			// sees only the finished file.
			new JarOutputStream(Files.newOutputStream(jar), new Manifest()).close();
			Files.move(jar, dropins.resolve("survey.jar"));
			// This polls up to 100 times at 100 ms, about 10 seconds, for a log line naming
			// PluginManager.loadJar.
			for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.getMessage().getFormattedMessage().contains("PluginManager.loadJar")); i++)
			{
				Thread.sleep(100);
			}
		}
		finally
		{
			((Logger) Log.log).removeAppender(appender);
			Preferences.setCurrent(before);
		}
		assertTrue(events.stream().anyMatch(e -> e.getMessage().getFormattedMessage().contains("PluginManager.loadJar")));
	}
}
