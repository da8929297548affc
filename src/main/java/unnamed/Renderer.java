package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

// draws what barriers hold (their points) as seen square-on through a camera frame, into an image file
public final class Renderer
{
	// the keys of the result
	public static final String IMAGE = "image";
	public static final String FILE = "file";

	private Renderer()
	{
	}

	/**
	 * Renders the points of the barriers around the camera's origin, looking along its z axis: a window of width by
	 * height (model units) plus the margin all round, at pixelSize model units a pixel.
	 *
	 * @param transparent leaves the background clear (else white)
	 * @param pointSize the size of a point in pixels (at least 1)
	 * @param context the coordinates the camera is in
	 * @param folder where the image is written (null: not written)
	 * @param settings the colour of the points (key "color", a java.awt.Color; dark grey without one)
	 * @param progress told of nothing (may be null)
	 * @param show unused: the image is not shown
	 * @return the image (key IMAGE) and the file written (key FILE), or null when there is nothing to draw on
	 */
	public static PropertyMap render(CameraFrame camera, double width, double height, double margin, double pixelSize,
			List<Barrier> barriers, boolean transparent, int pointSize, Context context, String folder, String name,
			ImageFormat format, PropertyMap settings, Object progress, boolean show)
	{
		// A pixel size of zero or less gives no image.
		if (camera == null || pixelSize <= 0)
		{
			return null;
		}
		// The margin goes on both sides: width 10, margin 1 and pixel size 0.1 give 12 / 0.1 = 120
		// pixels.
		double fullWidth = width + 2 * margin;
		double fullHeight = height + 2 * margin;
		int w = (int) Math.ceil(fullWidth / pixelSize);
		int h = (int) Math.ceil(fullHeight / pixelSize);
		// A negative margin can make the size zero or less; any positive size rounds up to at
		// least 1 pixel.
		if (w <= 0 || h <= 0)
		{
			return null;
		}
		BufferedImage image = new BufferedImage(w, h, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// A transparent image starts fully clear, so it needs no fill.
		if (!transparent)
		{
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, w, h);
		}
		Object color = settings != null ? settings.get("color") : null;
		g.setColor(color instanceof Color c ? c : Color.DARK_GRAY);
		int size = Math.max(1, pointSize);
		if (barriers != null)
		{
			for (Barrier barrier : barriers)
			{
				if (barrier == null)
				{
					continue;
				}
				for (PointSample p : barrier.getSamples())
				{
					geometry.ClipRegion q = App.toContext(p.getPoint(), barrier.getContext(), context);
					// The camera's origin falls at the image centre: a projected x of 0 lands at
					// column fullWidth / 2 / pixelSize.
					double x = (camera.projectX(q) + 0.5 * fullWidth) / pixelSize;
					// The y is negated because image rows grow downward.
					double y = (-camera.projectY(q) + 0.5 * fullHeight) / pixelSize;
					// A square of size pixels is centred on the point: size 3 starts one pixel
					// left and up. Points outside the image are clipped.
					g.fillRect((int) x - size / 2, (int) y - size / 2, size, size);
				}
			}
		}
		g.dispose();
		PropertyMap result = new PropertyMap();
		result.put(IMAGE, image);
		// A file is written only when folder, name and format are all given.
		if (folder != null && name != null && format != null)
		{
			File file = new File(folder, name + format.extension());
			if (ImageWriter.write(image, file, format))
			{
				// FILE is set only when the write succeeded; IMAGE always is.
				result.put(FILE, file.toPath());
			}
		}
		return result;
	}
}
