package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool that builds something from the items picked for it: it takes its inputs one at a time, each checked against
 * the input it stands for (its descriptors, in order), and once it has them all builds its result from them.
 * It is offered in a menu (its entry runs it on the selection), on a toolbar (a button) or by the buttons given to it.
 */
public abstract class ToolBase
{
	// the inputs taken so far, in order
	protected List<Item> items = new ArrayList<>();
	// the index of the input being taken
	protected int inputIndex;
	private boolean active;
	private final int helpId;
	private List<ButtonFactory> buttons;
	private Function<Object, Output> outputBuilder;
	private Output output;

	protected ToolBase()
	{
		this.helpId = 0;
	}

	// a tool offered in a menu: its entry is added to the menu's entries
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ToolBase(List<?> menuEntries, int helpId)
	{
		this.helpId = helpId;
		// getName is abstract and called from this constructor, so it runs before subclass fields
		// are set and must not rely on them; the raw cast lets an ActionItem go into a list of any
		// element type.
		if (menuEntries != null)
		{
			((List) menuEntries).add(new ActionItem(getName(), null, this::runOnSelection));
		}
	}

	// a tool offered on a toolbar: a button for it is added to the toolbar
	protected ToolBase(JToolBar toolBar, int helpId)
	{
		this.helpId = helpId;
		if (toolBar != null)
		{
			// The name is turned into text with its toString, and a null name shows as "null".
			JButton button = new JButton(String.valueOf(getName()));
			button.setToolTipText(getTitle());
			button.addActionListener(e -> runOnSelection());
			toolBar.add(button);
		}
	}

	// a tool shown by the buttons these factories make
	protected ToolBase(int helpId, List<ButtonFactory> buttons)
	{
		this.helpId = helpId;
		this.buttons = buttons;
	}

	// the choice between the tool's ways of working; null is the usual one
	public static String variant()
	{
		// Always null here.
		return null;
	}

	// the inputs the tool takes, in order
	public abstract List<Input> getDescriptors();

	// the tool's name as shown in menus
	public abstract Localizer getName();

	// the tool's help text
	public abstract String getTitle();

	// builds the result from the inputs taken
	public abstract Object buildResult();

	public int getHelpId()
	{
		return helpId;
	}

	public List<ButtonFactory> getButtons()
	{
		return buttons;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	// whether the last input may be given again and again (points for a fit)
	protected boolean isMultiple()
	{
		return false;
	}

	// the descriptor of the input being taken, or null when all have been given
	protected Input currentInput()
	{
		List<Input> inputs = getDescriptors();
		if (inputs == null || inputs.isEmpty())
		{
			return null;
		}
		if (inputIndex < inputs.size())
		{
			return inputs.get(inputIndex);
		}
		// Past the last descriptor, a multiple tool keeps asking for the last kind, and any other
		// tool asks for nothing: with [line, point], indexes 1, 2, 3 and on all ask for a point.
		return isMultiple() ? inputs.get(inputs.size() - 1) : null;
	}

	// whether the object may be the input being taken: it is of the kind that input asks for
	public boolean isValid(Object o)
	{
		Input input = currentInput();
		// Null is never valid, and neither is anything once all inputs are taken (unless the tool
		// is multiple).
		return input != null && o != null && input.accepts(o);
	}

	// whether the item may be taken by the tool at all
	protected boolean isAcceptable(Item item)
	{
		if (item == null)
		{
			return false;
		}
		// Any descriptor will do, not just the current one; getDescriptors must not be null here.
		for (Input input : getDescriptors())
		{
			if (input.accepts(item))
			{
				return true;
			}
		}
		return false;
	}

	// whether every input has been given
	public boolean isComplete()
	{
		List<Input> inputs = getDescriptors();
		// A null list is never complete and an empty one is complete at once; for a multiple tool
		// completeness stays true as more points come.
		return inputs != null && inputIndex >= inputs.size();
	}

	/**
	 * Starts taking inputs.
	 *
	 * @param initial the first input, or null
	 * @param outputBuilder makes the output object that receives the result (may be null)
	 */
	public void start(Object initial, Function<Object, Output> outputBuilder)
	{
		this.outputBuilder = outputBuilder;
		// A fresh list, so a list handed out before is left as it was by the new run.
		items = new ArrayList<>();
		inputIndex = 0;
		output = null;
		setActive(true);
		if (initial != null)
		{
			// The initial input goes through offer, so it is checked like any other.
			offer(initial);
		}
	}

	// stops taking inputs
	protected void stop()
	{
		setActive(false);
		// Items, index and output are kept after stopping, and the next start resets them.
		outputBuilder = null;
	}

	/**
	 * Offers the next input: when it is valid, a point is first given to collect (which may keep it by itself), else
	 * process takes it.
	 *
	 * @return whether it was taken
	 */
	public boolean offer(Object o)
	{
		if (!isValid(o))
		{
			return false;
		}
		boolean taken;
		if (o instanceof PointInput point)
		{
			// collect is tried first, and process only when collect did not keep the point; either
			// way the point counts as one input.
			taken = collect(point) || process(point);
		}
		else
		{
			// Anything that is not a point must be an Item that fits some descriptor; anything
			// else is refused without counting.
			taken = o instanceof Item item && isAcceptable(item) && addItem(item);
		}
		if (taken)
		{
			// The index moves only when an input is taken, so a refused offer can be tried again
			// for the same input.
			inputIndex++;
		}
		return taken;
	}

	// a point picked for the tool; true when the tool kept it by itself
	protected boolean collect(PointInput item)
	{
		return false;
	}

	// takes a picked point as the next input
	protected boolean process(PointInput item)
	{
		return addItem(item);
	}

	protected boolean addItem(Item item)
	{
		items.add(item);
		return true;
	}

	// makes the output that the result goes to
	protected Output prepare(Object dummy)
	{
		// Without a builder, a plain Output is made.
		output = outputBuilder != null ? outputBuilder.apply(dummy) : new Output();
		return output;
	}

	/**
	 * Runs the tool on the items given (the selection): each is offered in turn, and when all inputs are taken the
	 * result is built and goes into the current dataset.
	 *
	 * @return the result, or null when an item was refused or inputs are missing
	 */
	public Object run(List<?> selection)
	{
		// start(null, null) drops any builder, so prepare makes a plain Output here.
		start(null, null);
		try
		{
			for (Object o : selection)
			{
				if (!offer(o))
				{
					// A single refused item ends the run with null, and no partial result is
					// built.
					return null;
				}
			}
			if (!isComplete())
			{
				return null;
			}
			Output out = prepare(null);
			Object result = buildResult();
			out.setResult(result);
			// A result that is already in a dataset is left where it is.
			if (result instanceof Attribute item && item.getDataset() == null)
			{
				item.addTo(AppSession.currentDataset(), null);
			}
			return result;
		}
		finally
		{
			// stop runs on every exit, including the early nulls and exceptions, so the tool never
			// stays active after a run.
			stop();
		}
	}

	// runs the tool on the application's selection
	public Object runOnSelection()
	{
		return run(Application.getSelection().getItems());
	}
}
