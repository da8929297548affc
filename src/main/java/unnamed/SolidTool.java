/*
 * Collects a sphere and then a line input, checks that the line input is complete, and builds a
 * solid object from the pair. The base class stores the inputs in items in the order they are
 * taken and advances inputIndex, so isValid and buildResult rely on slot 0 holding the sphere and
 * slot 1 the line input.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

/**
 * A tool that creates a solid object from a sphere and a line input.
 */
public class SolidTool extends ToolBase
{
	private static final String[] strings;

	// Decodes the string table.
	static
	{
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int len = 12;
		int pos = -1;
		int key = 75;
		boolean lastBlock = false;
		// Each block is XORed with the current key combined with a mask picked by the character's
		// position modulo 7. The character after a block gives the next block's length, and a
		// second source with its own key is read before the loop stops.
		while (packedLength > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + len).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
				case 0:
					mask = 9;
					break;

				case 1:
					mask = 30;
					break;

				case 2:
					mask = 25;
					break;

				case 3:
					mask = 3;
					break;

				case 4:
					mask = 100;
					break;

				case 5:
					mask = 100;
					break;

				default:
					mask = 56;
					break;
				}
				chars[k] = (char)(chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += len;
			if (pos < packedLength)
			{
				len = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			len = 27;
			pos = -1;
			key = 39;
			lastBlock = true;
		}
		strings = decoded;
	}

	public SolidTool(List<MenuEntry> _items,int defaultInputMode)
	{
		super(_items,defaultInputMode);
	}

	public SolidTool(JToolBar toolbar,int defaultInputMode)
	{
		super(toolbar,defaultInputMode);
	}

	public SolidTool(int nbuttons,List<ButtonFactory> buttons)
	{
		super(nbuttons,buttons);
	}

	@Override
	public List<Input> getDescriptors()
	{
		return Lists.asList(
			new Input(
				Sphere.class,new Localizer(strings[5]),strings[0]),
			new Input(
				LineInput.class,new Localizer(strings[1]),strings[2]));
	}

	@Override
	public Localizer getName()
	{
		return new Localizer(strings[3]);
	}

	@Override
	public String getTitle()
	{
		return strings[6];
	}

	@Override
	public boolean isValid(Object _item)
	{
		if(!super.isValid(_item)) {
			return false;
		}
		// The completeness check runs only for the second input, and the cast depends on that slot
		// holding a LineInput.
		if(inputIndex==1 && !((LineInput)_item).isComplete())
		{
			Log.log.error(strings[4]);
			return false;
		}
		return true;
	}

	@Override
	public Object buildResult()
	{
		Sphere sphere = (Sphere)items.get(0);
		LineInput input2=(LineInput)items.get(1);
		SolidObject sor = SolidObject.create(sphere, input2);
		// A failed creation returns an empty array instead of null. A successful one takes the
		// sphere's color and style before refresh.
		if(sor != null)
		{
			sor.setAppearance(sphere.getColor(), sphere.getStyle());
			sor.refresh();
		}
		else
		{
			return new SolidObject[0];
		}
		return sor;
	}
}
