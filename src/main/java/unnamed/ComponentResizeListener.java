package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a window no smaller than its content needs: a window resized below its preferred size grows back to it.
 */
public class ComponentResizeListener extends ComponentAdapter
{
	private final Window window;

	public ComponentResizeListener(Window window)
	{
		this.window = window;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		Dimension size = window.getSize();
		Dimension needed = window.getPreferredSize();
		// Only a dimension below the preferred size grows: 300x500 with a preferred 400x200
		// becomes 400x500.
		if (size.width < needed.width || size.height < needed.height)
		{
			// setSize fires another resize, which finds the window large enough and stops there.
			window.setSize(Math.max(size.width, needed.width), Math.max(size.height, needed.height));
		}
	}
}
