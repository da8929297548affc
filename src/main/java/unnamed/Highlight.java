package unnamed;

// a layer that marks up what a source shows (a profile drawn as a template, a scene): its source, its parent,
// whether it is shown and its name
public class Highlight
{
	private final Object source;
	private final Object parent;
	/**
	 * The only field set at construction that can change afterwards.
	 */
	private boolean visible;
	private final String name;

	public Highlight(Object source, Object parent, boolean visible, String name)
	{
		this.source = source;
		this.parent = parent;
		this.visible = visible;
		this.name = name;
	}

	public Object getSource()
	{
		return source;
	}

	public Object getParent()
	{
		return parent;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public String getName()
	{
		return name;
	}

	// the shape the highlight outlines and how it is drawn
	private Attribute shape;
	private HighlightMode mode;

	/**
	 * Shape and mode are set together and stay null until this is first called.
	 */
	public void setShape(Attribute shape, HighlightMode mode)
	{
		this.shape = shape;
		this.mode = mode;
	}

	public Attribute getShape()
	{
		return shape;
	}

	public HighlightMode getMode()
	{
		return mode;
	}
}
