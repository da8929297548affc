package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class ErrorActionTest
{
	// pressing a button with the action logs its message as an error (the message's text is hidden: "")
	@Test
	void pressLogsTheMessageAsError()
	{
		List<LogEvent> events = new ArrayList<>();
		AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY)
		{
			@Override
			public void append(LogEvent event)
			{
				events.add(event.toImmutable());
			}
		};
		appender.start();
		Logger logger = (Logger) Log.log;
		logger.addAppender(appender);
		try
		{
			new JButton(new ErrorAction("fail")).doClick();
		}
		finally
		{
			logger.removeAppender(appender);
		}
		assertEquals(1, events.size());
		assertEquals(Level.ERROR, events.get(0).getLevel());
		assertEquals("", events.get(0).getMessage().getFormattedMessage());
	}
}
