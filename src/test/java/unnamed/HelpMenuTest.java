package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class HelpMenuTest
{
	/**
	 * static because the main window is opened once for the whole class
	 */
	@TempDir
	static Path work;
	static Preferences before;
	static ContentPane frame;

	@BeforeAll
	static void open() throws Exception
	{
		before = Preferences.getCurrent();
		// every test shares this one window; close disposes it and puts back the preferences found
		// here
		frame = openMainWindow(work);
	}

	// the main window as the start opens it behind the licence check, on the work folder: MainWindow2 stops at line 75,
	// its frame built
	static ContentPane openMainWindow(Path work) throws Exception
	{
		Preferences.setCurrent(new Preferences(work));
		Path project = Files.writeString(work.resolve("site.proj"), "title=Site\n");
		AppContext context = new AppContext();
		context.prepare();
		Map<String, String> arguments = new HashMap<>(Map.of("project", project.toString()));
		Context process = context.showContext(arguments, Preferences.getCurrent(), null);
		App.loadProject(process, Preferences.getCurrent(), null);
		context.execute(Preferences.getCurrent(), process, arguments);
		return (ContentPane) Arrays.stream(Frame.getFrames())
			.filter(f -> f instanceof ContentPane c && c.getKeyHandler() instanceof MainWindow2).reduce((a, b) -> b).orElseThrow();
	}

	// collects the events of the program's log until the appender is taken off again
	static AbstractAppender collect(List<LogEvent> events)
	{
		AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY)
		{
			@Override
			public void append(LogEvent event)
			{
				// the copy is kept because log4j may reuse a mutable event after append returns
				events.add(event.toImmutable());
			}
		};
		appender.start();
		((Logger) Log.log).addAppender(appender);
		return appender;
	}

	@AfterAll
	static void close()
	{
		frame.dispose();
		Preferences.setCurrent(before);
	}

	static JMenuItem item(String label)
	{
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
		{
			// only the menu labelled Help is searched; a missing item fails with an AssertionError
			// naming the label
			if ("Help".equals(frame.getJMenuBar().getMenu(i).getText()))
			{
				for (java.awt.Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
				{
					if (c instanceof JMenuItem item && label.equals(item.getText()))
					{
						return item;
					}
				}
			}
		}
		throw new AssertionError("no Help item " + label);
	}

	// each window of the Help menu opens over the main window as far as its hidden strings let it: where it stops
	@ParameterizedTest
	@CsvSource({ "About, MainWindow2.buildAboutText", "Project information, ProjectInfoDialog.<init>", "Project path, PathDialog.<init>",
		"Stored settings, ItemListDialog.buildItemPane", "Confirm, ConfirmDialog.<init>", "Log, LogDialog.<init>" })
	void itemOpensItsWindowUpToItsStop(String label, String stop)
	{
		// invokeAndWait wraps what the click throws in InvocationTargetException; its cause is the
		// program's own failure
		Throwable thrown = assertThrows(InvocationTargetException.class,
			() -> SwingUtilities.invokeAndWait(item(label)::doClick)).getCause();
		assertEquals(stop, stopOf(thrown));
	}

	// where the program's code stopped: the class and method of its frame nearest to the throw
	static String stopOf(Throwable thrown)
	{
		// the first frame in package unnamed is the program's innermost one; JDK and library
		// frames above it are skipped
		StackTraceElement at = Arrays.stream(thrown.getStackTrace()).filter(e -> e.getClassName().startsWith("unnamed.")).findFirst().orElseThrow();
		// e.g. class unnamed.PathDialog with method <init> gives "PathDialog.<init>", a
		// constructor
		return at.getClassName().substring("unnamed.".length()) + "." + at.getMethodName();
	}

	// Help > Log an error: the error action logs its message as an error (the message's text is hidden: "")
	@Test
	void logAnErrorLogsTheErrorMessage() throws Exception
	{
		List<LogEvent> events = new ArrayList<>();
		AbstractAppender appender = collect(events);
		try
		{
			SwingUtilities.invokeAndWait(item("Log an error")::doClick);
		}
		finally
		{
			((Logger) Log.log).removeAppender(appender);
		}
		// exactly one event: the click logs nothing else while the appender is on
		assertEquals(1, events.size());
		assertEquals(Level.ERROR, events.get(0).getLevel());
		assertEquals("", events.get(0).getMessage().getFormattedMessage());
	}
}
