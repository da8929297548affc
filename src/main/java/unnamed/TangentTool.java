package unnamed;

import geometry.CustomScale;
import geometry.Normal3;
import geometry.ClipRegion;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Creates tangent line segments to at a point projected onto the sphere by
 * the center of a line.
 *
 */
public class TangentTool extends ToolBase
{

	private static final String[] STRINGS;

	static
	{
		// Decodes the string table.
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '3';
		int position = -1;
		int key = 20;
		boolean lastPart = false;
		while (dataLength > 0)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 112;
						break;
					default:
						mask = 51;
						break;
				} // end switch
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			} // end if
			if (lastPart) break;
			data = "";
			dataLength = data.length();
			chunkLength = '9';
			position = -1;
			key = 46;
			lastPart = true;
		} // end loop
		STRINGS = decoded;
	} // end static initializer

	/**
	 * Creates a TangentTool.
	 * @param menuEntries list of menu entries.
	 * @param helpID unique help ID.
	 */
	public TangentTool(List<MenuEntry> menuEntries, int helpID)
	{
		super(menuEntries, helpID);
	} // end constructor

	/**
	 * Creates a TangentTool.
	 * @param toolBar main toolbar.
	 * @param helpID unique help ID.
	 */
	public TangentTool(JToolBar toolBar, int helpID)
	{
		super(toolBar, helpID);
	} // end constructor

	/**
	 * Creates a TangentTool
	 * @param buttonFactories list of button factories to use.
	 * @param helpID unique help ID.
	 */
	public TangentTool(int helpID, List<ButtonFactory> buttonFactories)
	{
		super(helpID, buttonFactories);
	} // end constructor

	@Override
	public List<Input> getDescriptors()
	{
		Input[] inputs = {
			new Input(Sphere.class,
				new Localizer(STRINGS[3]),
				STRINGS[6]),
			new Input(LineInput.class
				, new Localizer(STRINGS[9])
				, STRINGS[4])
			};
		return Lists.asList(inputs);
	} // end method

	@Override
	public Localizer getName()
	{
		return new Localizer(STRINGS[8]);
	} // end method

	@Override
	public String getTitle()
	{
		return STRINGS[0];
	} // end method

	/**
	 * Checks whether specified object is a valid input.
	 * @param o object to check.
	 * @return true if and only if the input is valid.
	 */
	@Override
	public boolean isValid(Object o)
	{
		if (!super.isValid(o)) return false;
		if (inputIndex == 1 && !((LineInput)o).isBounded())
		{
			// Error message.
			Log.log.error(STRINGS[1]);
			return false;
		} // end if
		return true;
	} // end method

	/**
	 * Creates tangent lines for a given sphere and projected line.
	 * @return newly created tangent lines.
	 */
	@Override
	public Object buildResult()
	{
		// Get and verify inputs.
		Sphere sphere = (Sphere)items.get(0);
		LineInput line = (LineInput)items.get(1);

		TangentLine[] tangentLines = computeTangents(sphere, line);
		if (tangentLines == null) return null;

		// Now initialize the new tangent lines.
		for (TangentLine tangentLine:
			tangentLines)
		{
			tangentLine.attach(sphere.getDataset(), sphere.getAttachment());
			tangentLine.initialize();
		} // end for

		return tangentLines;
	} // end method

	/**
	 * Computes tangent lines to given sphere intersecting with line.
	 * @param sphere input sphere.
	 * @param line input line.
	 * @return tangent lines to sphere intersecting with line, or null if the
	 * line cannot be used.
	 */
	public static TangentLine[] computeTangents(Sphere sphere, LineInput line)
	{
		if (!line.isBounded())
		{
			// Error message.
			Log.log.error(STRINGS[2]);
			return null;
		} // end if

		// Now compute the location of the line center in the local
		// coordinate system.
		TangentLine[] tangentLines = new TangentLine[2];
		boolean relativise = true;
		Context context = sphere.getContext();
		for (int i = 0; i < tangentLines.length; i++)
		{
			tangentLines[i] = new TangentLine(DialogRegistry.nextId(), context);
		} // end for
		double r =
			sphere.getRadius(relativise);
		ClipRegion lineCenter = App
			.toContext(
			new ClipRegion(line.getCenter()), line.getContext(), context);
		Vector3 lineDirection = App
			.convertVector(line.getDirection(), line.getContext(), context);
		CustomScale circleCenter = sphere.getCenter();
		ClipRegion circleCenterPoint = new ClipRegion(
			circleCenter);
		ClipRegion closestIntersectionPoint = new ClipRegion();
		double d =
			Geometry2.lineDistance(lineCenter.x,
				lineCenter.y, lineCenter.z, lineDirection.x,
				lineDirection.y, lineDirection.z, circleCenterPoint.x,
				circleCenterPoint.y, circleCenterPoint.z, lineDirection.x,
				lineDirection.y, lineDirection.z,
				closestIntersectionPoint);
		if (Math.abs(d) >= r)
		{
			// No tangent line in this case.
			return new TangentLine[0];
		} // end if
		double l =
			Math.sqrt(r * r - d * d);
		for (int i = 0, sign = 1; i < tangentLines.length; i++, sign *=  -1)
		{
			// Now lay down tangent lines.
			tangentLines[i].setDistance(
				(float) (r + sign * d), relativise);
			tangentLines[i].setLength(
				(float) l, relativise);
			tangentLines[i].setRadius(
				(float) r, relativise);
			tangentLines[i].setName(
				STRINGS[5] + (i + 1) + " "
				+ sphere.getName()
				+ STRINGS[7]
				+ line.getName(), false);
			CustomScale startPoint = new CustomScale(
				circleCenter);
			startPoint.add(Geometry2.scaled(
				new Normal3(lineDirection),
					(float) d));
			tangentLines[i].setStart(startPoint, true);
			lineDirection.scale(-1);
			tangentLines[i].setDirection(lineDirection);
		} // end loop over tangents
		return tangentLines;
	} // end method

	/**
	 * Prepares the context for tangent line computation.
	 * @return newly prepared output object (just like in super method).
	 */
	@Override
	protected Output prepare(Object dummy)
	{
		Sphere sphere = (Sphere)items.get(0);
		if (sphere != null) sphere.setAutoUpdate(false, true);
		return super.prepare(dummy);
	} // end method

} // end class
