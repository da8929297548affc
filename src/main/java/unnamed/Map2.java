package unnamed;

import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A view panel: it shows an image (its image reader), keeps the images shown before and after it (its history),
 * the kind of image it shows from the image's cache (its cache key) and two display options, and tells its
 * listeners when these change. The 3D views build on it ({@link AudioDevice}). While the view is hosted (shown in a
 * dock) it keeps its image; when hosting stops it lets it go.
 */
public class Map2 extends JPanel {

	private static final long serialVersionUID = 1L;

	// the attributes of a view's state in a layout file
	static final String ATTR_IMAGE = "image";
	static final String ATTR_HOSTING = "hosting";
	static final String ATTR_THIRD = "third";
	static final String ATTR_FOURTH = "fourth";
	static final String ATTR_KEY = "key";

	// the view made last
	private static Map2 instance;

	protected AppHost host;
	/**
	 * A copy-on-write list, so a listener may add or remove listeners while an event is being
	 * sent.
	 */
	private final List<ViewEventListener> listeners = new CopyOnWriteArrayList<>();
	private final PropertyMap<Object, Object> properties = new PropertyMap<>();
	private final Deque<ImageReader2> back = new ArrayDeque<>();
	private final Deque<ImageReader2> forward = new ArrayDeque<>();
	private ImageReader2 imageReader;
	private String viewName;
	private CacheKey cacheKey = CacheKey.DEFAULT;
	private boolean thirdEnabled;
	private boolean fourthEnabled;
	private boolean mouseActive;
	private boolean hosting;
	private boolean looping;

	public Map2() {
		this(null);
	}

	public Map2(AppHost host) {
		this.host = host;
		// Every new view, subclasses included, replaces the one getInstance returns.
		instance = this;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mouseActive = true;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mouseActive = false;
			}
		};
		addMouseListener(mouse);
	}

	// the view made last, or null
	public static Map2 getInstance() {
		return instance;
	}

	public AppHost getHost() {
		return host;
	}

	public void addListener(ViewEventListener listener) {
		// Null and a listener already added are ignored, so each listener hears an event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ViewEventListener listener) {
		listeners.remove(listener);
	}

	protected void fire(EventType type) {
		ViewEvent event = new ViewEvent(this, type);
		for (ViewEventListener l : listeners) {
			l.handleEvent(event);
		}
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public ImageReader2 getImageReader() {
		return imageReader;
	}

	/**
	 * Shows an image (null: none). The image shown before goes into the back history, and the forward history is
	 * dropped.
	 */
	public void setImageReader(ImageReader2 reader) {
		// Setting the same reader again, or null when none is shown, sends no events.
		if (reader == imageReader) {
			return;
		}
		// Only a switch from one image to another touches the history; showing an image when none
		// was shown, or clearing the image, leaves back and forward as they are.
		if (imageReader != null && reader != null) {
			back.push(imageReader);
			forward.clear();
		}
		imageReader = reader;
		// HISTORY_CHANGE goes out before IMAGE_OK, and IMAGE_OK only when an image is now shown.
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		if (reader != null) {
			fire(EventType.EVT_TYPE_IMAGE_OK);
		}
		repaint();
	}

	// shows the image shown before the current one; the current one goes into the forward history
	public void historyBack() {
		if (back.isEmpty()) {
			return;
		}
		// With no image shown nothing goes forward; the popped image simply comes back.
		if (imageReader != null) {
			forward.push(imageReader);
		}
		imageReader = back.pop();
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		fire(EventType.EVT_TYPE_IMAGE_OK);
		repaint();
	}

	// shows the image the view went back from
	public void historyForward() {
		if (forward.isEmpty()) {
			return;
		}
		if (imageReader != null) {
			back.push(imageReader);
		}
		imageReader = forward.pop();
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		fire(EventType.EVT_TYPE_IMAGE_OK);
		repaint();
	}

	// the names of the images before the current one, the last shown first
	public String[] getBackHistory() {
		return names(back);
	}

	// the names of the images after the current one, the next first
	public String[] getForwardHistory() {
		return names(forward);
	}

	private static String[] names(Deque<ImageReader2> history) {
		// push puts a reader at the head and the iterator starts there, so index 0 is the one
		// pushed last.
		String[] names = new String[history.size()];
		Iterator<ImageReader2> it = history.iterator();
		for (int i = 0; it.hasNext(); i++) {
			names[i] = it.next().getName();
		}
		return names;
	}

	// whether going back and forward wraps round at the ends of the history
	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public CacheKey getCacheKey() {
		return cacheKey;
	}

	// the kind of image shown from the image's cache
	public void setCacheKey(CacheKey key) {
		// A null key is ignored, and the same key again sends no event.
		if (key == null || key == cacheKey) {
			return;
		}
		cacheKey = key;
		fire(EventType.EVT_TYPE_FINISHED);
		repaint();
	}

	public boolean isThirdEnabled() {
		return thirdEnabled;
	}

	public void setThirdEnabled(boolean enabled) {
		// FINISHED is sent even when the value does not change.
		thirdEnabled = enabled;
		fire(EventType.EVT_TYPE_FINISHED);
		repaint();
	}

	public boolean isFourthEnabled() {
		return fourthEnabled;
	}

	public void setFourthEnabled(boolean enabled) {
		fourthEnabled = enabled;
		fire(EventType.EVT_TYPE_FINISHED);
		repaint();
	}

	// whether the pointer is held down on the view (a drag is going on)
	public boolean isMouseActive() {
		return mouseActive;
	}

	// draws the image anew
	public void refresh() {
		revalidate();
		repaint();
		if (imageReader != null) {
			fire(EventType.EVT_TYPE_IMAGE_OK);
		}
	}

	public boolean isHosting() {
		return hosting;
	}

	public void setHosting(boolean hosting) {
		this.hosting = hosting;
	}

	// the view is no longer shown in a dock: it lets its image go (the history keeps it)
	public void stopHosting() {
		hosting = false;
		if (imageReader != null) {
			// The image goes onto back, so historyBack brings it back; forward stays as it is, and
			// no IMAGE_OK is sent.
			back.push(imageReader);
			imageReader = null;
			fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		}
		repaint();
	}

	/**
	 * Takes the view's state from a layout element: the image file shown, whether it is hosted, the two options and
	 * the kind of image (attributes image, hosting, third, fourth, key).
	 */
	public void loadState(Element element, Task task) {
		String image = element.getAttribute(ATTR_IMAGE);
		if (!image.isEmpty()) {
			// Goes through setImageReader, so an image shown before enters the history and the
			// image events are sent.
			setImageReader(new ImageReader2(Paths.get(image)));
		}
		// Only "true", in any case, sets these; a missing attribute gives false. They are set
		// directly, with one FINISHED at the end.
		hosting = Boolean.parseBoolean(element.getAttribute(ATTR_HOSTING));
		thirdEnabled = Boolean.parseBoolean(element.getAttribute(ATTR_THIRD));
		fourthEnabled = Boolean.parseBoolean(element.getAttribute(ATTR_FOURTH));
		String key = element.getAttribute(ATTR_KEY);
		if (!key.isEmpty()) {
			// Set directly, so the key sends no event of its own; the FINISHED below covers it.
			cacheKey = CacheKey.valueOf(key);
		}
		fire(EventType.EVT_TYPE_FINISHED);
	}

	// the view's own settings
	public PropertyMap getProperties() {
		return properties;
	}

	// opens an image in the program's image window
	public void showImage(ImageReader2 reader, boolean focus, boolean fit) {
		DialogRegistry registry = DialogRegistry.getInstance();
		// Without a registry nothing opens.
		if (registry != null) {
			registry.openImage(reader, focus, fit);
		}
	}

	// the window the view's dialogs belong to
	public java.awt.Frame getOwnerFrame() {
		if (host != null && host.getFrame() != null) {
			return host.getFrame();
		}
		Window w = SwingUtilities.getWindowAncestor(this);
		// null when the view sits in no frame, such as in a dialog or before it is shown.
		return w instanceof java.awt.Frame f ? f : null;
	}

	// tells the host of a change the view made
	public void notifyChange(ListChange change, Object source) {
		if (host != null) {
			host.notifyChange(change, source);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage image = imageReader != null ? imageReader.getImage() : null;
		if (image == null) {
			return;
		}
		// The smaller ratio fits the whole image and keeps its shape: an 800 x 400 image in a 400
		// x 300 view gets scale 0.5 and is drawn 400 x 200 at (0, 50).
		double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
	}

	// whether the view shows its images in colour or in grey
	private final ColourSettings displaySettings = new ColourSettings();

	public ColourSettings getDisplaySettings() {
		return displaySettings;
	}
}
