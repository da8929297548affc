package unnamed;

import geometry.CustomScale;
import geometry.Normal3;
import geometry.Point2;
import geometry.ClipRegion;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

/**
 * Tool for generating drawings from a section, whereby a dimensional line (as
 * if found in technical drawings) is measured at multiple intersection points
 * along a ring.
 *
 */
public class SectionImageTool extends ToolBase
{

	private static final String[] STRINGS;

	static
	{
		// Decodes the string table.
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '2';
		int position = -1;
		int key = 46;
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
						mask = 30;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 101;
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
			chunkLength = '\u001a';
			position = -1;
			key = 16;
			lastPart = true;
		} // end loop
		STRINGS = decoded;
	} // end static initializer

	/**
	 * Creates a SectionImageTool from a menu.
	 * @param menuEntries a list of menu entries.
	 * @param infoID a unique help ID for this tool.
	 */
	public SectionImageTool(List<MenuEntry> menuEntries, int infoID)
	{
		super(menuEntries, infoID);
	} // end constructor

	/**
	 * Creates a SectionImageTool for a toolbar.
	 * @param buttonFactories a list of button factories describing the
	 * buttons to be used by the tool.
	 * @param infoID a unique help ID for this tool.
	 */
	public SectionImageTool(int infoID, List<ButtonFactory> buttonFactories)
	{
		super(infoID, buttonFactories);
	} // end constructor

	/**
	 * Creates a SectionImageTool for a toolbar.
	 * @param toolBar the main toolbar.
	 * @param infoID a unique help ID for this tool.
	 */
	public SectionImageTool(JToolBar toolBar, int infoID)
	{
		super(toolBar, infoID);
	} // end constructor

	@Override
	public List<Input> getDescriptors()
	{
		Input[] inputs = {
			new Input(Ring.class,
					new Localizer(STRINGS[14]),
					STRINGS[3]),
			new Input(Ring.class,
					new Localizer(STRINGS[10]),
					STRINGS[2]),
			};
		return Lists.asList(inputs);
	} // end method

	@Override
	public Localizer getName()
	{
		return new Localizer(STRINGS[5]);
	} // end method

	@Override
	public String getTitle()
	{
		return null;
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
		boolean validInput =
			o instanceof Ring
				&& ((Ring)o).isDefined()
				&& ((Ring)o).getPointCount() >= 2;
		if (!validInput)
		{
			// Error message.
			Log.log.error(STRINGS[0]);
			return false;
		}
		return true;
	} // end method

	/**
	 * Creates a dimensional line at the intersection point of every transversal
	 * line against the section ring and all other rings passing through the
	 * transversal lines. It also creates drawing templates in PNG format
	 * (for this last function a profile must be available).
	 */
	@Override
	public Object buildResult()
	{
		Ring sectionRing = (Ring)items.get(0);
		Ring rings = (Ring)items.get(1);
		Context context = sectionRing.getContext();
		DatasetFactory datasets = context.getDatasetFactory();
		boolean created = false;
		ModelLoader modelLoader = context.getModelLoader();
		Barrier loader = modelLoader != null ? modelLoader.getBarrier() : null;
		PathRegistry fileLoader =
			loader instanceof PathRegistry ? (PathRegistry)loader : null;
		Profile profile = fileLoader != null ? fileLoader.getProfile() : null;
		Highlight drawingTemplate =
			profile != null ?
				new Highlight(profile, null, true, STRINGS[13]) : null;
		List<CustomScale> sectionCurvePoints = sectionRing.getPoints(false);
		double sectionLength = sectionRing.getLength();
		int sectionPointCount = sectionCurvePoints.size();
		List<CustomScale> curvePoints = rings.getPoints(false);
		double step = 1;
		double position = 0;
		float templateOffset = 1.5F;
		float heightOffset = 1.0F;
		float margin = 0.5F;
		double templateWidth = 2.0F * templateOffset;
		double templateHeight = 2.0F * heightOffset;
		double pixelSize = 0.003;
		Attachment section = datasets.createAttachment(
			sectionRing.getId() + STRINGS[6],
			sectionRing.getDataset().getGroup()
			);
		section.getLayer().setColor(Appearances.whiteColor);

		// Create a template file folder if necessary.
		List<Barrier> templateBarriers = Lists.asList(new Barrier[] {loader});
		Path folder = Paths.get(
			context.getProjectFolder(),
			STRINGS[4],
			sectionRing.getId() + STRINGS[11]
			);
		Files2.prepare(folder, true);
		String templateFolder = folder.toString();

		// Now go through the section line in unit steps along its length.
		int segments = 2;
		int segmentIndex = 0;
		do
		{
			segmentIndex++;
			Pair<Integer, Double> segmentAndFraction =
				Intersections.findSegment(sectionCurvePoints, position);
			if (segmentAndFraction != null)
			{
				int j = segmentAndFraction.getKey();
				double fraction = segmentAndFraction.getValue();

				// Get current point on section.
				CustomScale p0 = sectionCurvePoints.get(j);
				Normal3 t0 = Geometry2.getDirection(
					p0, sectionCurvePoints.get(j + 1));
				CustomScale p = Geometry2.pointAlong(p0, t0, fraction);

				// Get all intersection points through p with the other ring.
				List<ClipRegion> intersectionPoints = Intersections.intersect(
					curvePoints, false, new ClipRegion(p), new Vector3(t0));
				if (!Lists.isEmpty((Collection<ClipRegion>)intersectionPoints))
				{
					if (intersectionPoints.size() > 1)
					{
						// The section should only intersect with the other
						// rings once.
						Log.log.error(STRINGS[1]);
					} // end if
					double lineLength =
						Double.POSITIVE_INFINITY;
					ClipRegion closestPoint = null;
					for (ClipRegion q:
						intersectionPoints)
					{
						double distance = Geometry2.distance(p, q);
						if (distance < lineLength)
						{
							lineLength = distance;
							closestPoint = q;
						} // end if
					} // end inner loop
					if (closestPoint != null)
					{
						LineInput dimensionLine = new LineInput(null, context);
						String baseID = STRINGS[9] + segmentIndex;
						dimensionLine.setName(baseID, false);
						List<ClipRegion> v = new ArrayList<ClipRegion>();
						v.add(new ClipRegion(p));
						v.add(new ClipRegion(closestPoint));
						dimensionLine.setPoints(v);

						// Create drawing templates if possible.
						if (drawingTemplate != null)
						{
							Vector3 t = Geometry2
								.difference(v.get(0), v.get(1));

							// Get horizontal direction.
							Vector3 dimensionDirection = new Vector3(
								t.x, 0.0, t.z);
							dimensionDirection.normalize();

							// Orient camera towards this line.
							CameraFrame camera = new CameraFrame();
							camera.setTarget((Tuple3d)Geometry2.midpoint(
								v.get(0), v.get(1)));
							camera.orient(
								dimensionDirection, Geometry2.getUpVector(), false
								, false);

							// Render template.
							ImageFormat imageFormat = ImageFormat.PNG;
							String imageName = sectionRing.getId()
								+ STRINGS[8]
								+ segmentIndex;
							PropertyMap settings =
								Renderer.render(
									camera
									, templateWidth
									, templateHeight
									, margin
									, pixelSize
									, templateBarriers
									, false
									, 0
									, context
									, templateFolder
									, imageName
									, imageFormat
									, SettingsManager.renderSettings
									, null
									, false);

							// Now add a dimensional line with the correct length
							// to the image.
							BufferedImage image = settings != null ?
								(BufferedImage)settings.get(STRINGS[7])
								: null;
							if (image != null)
							{
								int pixelWidth = (int)(templateWidth / pixelSize);
								int pixelHeight = (int)(templateHeight / pixelSize);
								BufferedImage scaledImage =
									new BufferedImage(
										pixelWidth, pixelHeight, image.getType());
								Graphics2D g = scaledImage.createGraphics();
								g.setRenderingHint(
									RenderingHints.KEY_INTERPOLATION,
									RenderingHints.VALUE_INTERPOLATION_BICUBIC);
								g.drawImage(
									image, 0, 0, pixelWidth, pixelHeight, null);
								int textSize = 10;

								// Draw original dimension line.
								ClipRegion a = v.get(0);
								ClipRegion b = v.get(1);
								double x1 =
									(camera.projectX(a) + 0.5 * templateWidth)
									* pixelWidth / templateWidth;
								double y1 =
									(-camera.projectY(a) + 0.5 * templateHeight)
									* pixelHeight / templateHeight;
								double x2 =
									(camera.projectX(b) + 0.5 * templateWidth)
									* pixelWidth / templateWidth;
								double y2 =
									(-camera.projectY(b) + 0.5 * templateHeight)
									* pixelHeight / templateHeight;
								Drawing.drawLine(
									g, new Point2(x1, y1), new Point2(x2, y2)
									, Color.GREEN, new BasicStroke(2.0F), null
									);
								String hLabel = Lists.format(
										Geometry2.segmentLength(a, b)
										, 3, 0);
								Drawing.drawLabel(
									0.5 * (x1 + x2), 0.5*(y1 + y2)
									, hLabel, true, true, Color.GRAY, Color.GREEN
									, 0, 0, textSize, Appearances.textAttributes, g, true
									);

								// Draw vertical (height) dimension line.
								Drawing.drawLine(
									g, new Point2(x1, y1), new Point2(x1, y2)
									, Color.ORANGE, new BasicStroke(2.0F), null
									);
								ClipRegion originalPoint = a;
								ClipRegion suggestedPoint = b;
								String vLabel = Lists.format(
									originalPoint.y - suggestedPoint.y
									, 3, 0);
								Drawing.drawLabel(
									x1, 0.5 * (y1 + y2)
									, vLabel, true, true, Color.GRAY, Color.GREEN
									, 0, 0, textSize
									, Appearances.textAttributes, g, true);
								g.dispose();

								// Now save the annotated image.
								ImageWriter.write(
									scaledImage
									, templateFolder + File.separator + imageName
										+ imageFormat.extension()
									, imageFormat);
							} // end if
						} // end if
						// Now create the new line.
						dimensionLine.addTo(section.getLayer(), null
							, sectionRing.getLineColor(), sectionRing.getStyle()
							, sectionRing.getLineWidth(), true);
						created = true;
					} // end if/else
				} // end if
			} // end if

			// Go to next position.
			position += step;
		}
		while (!(position >= sectionLength)); // end outer loop over section positions
		Log.log.error(STRINGS[12]);

		// Return result.
		return created ? sectionRing : null;
	} // end method

} // end class
