package unnamed;

import javax.swing.SwingWorker;

/**
 * A piece of work run in the background (a SwingWorker), with its named values.
 */
public abstract class Task extends SwingWorker<Object, Object> {

	/**
	 * Each task gets its own map, made with the task and never replaced.
	 */
	private final PropertyMap properties = new PropertyMap();

	public PropertyMap getProperties() {
		return properties;
	}
}
