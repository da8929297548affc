package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Draws raster icons.
 */
public class Drawing {

	private Drawing() {
	}

	/**
	 * Reads a raster image and scales it so that its longer side is size pixels.
	 *
	 * @return the image, or null if it can't be read (the reason is logged)
	 */
	public static Image loadImageFromPath(URL url, int size) {
		BufferedImage source;
		try {
			// ImageIO.read returns null when no reader understands the data.
			source = ImageIO.read(url);
		} catch (IOException e) {
			Log.log.error(url + ": " + e.getMessage());
			return null;
		}
		if (source == null) {
			Log.log.error("not an image: " + url);
			return null;
		}
		// For example, a 200 x 100 image at size 50 has scale 0.25 and becomes 50 x 25.
		double scale = (double) size / Math.max(source.getWidth(), source.getHeight());
		// At least one pixel: a 1000 x 1 image at size 16 rounds its height to 0, which is raised
		// to 1.
		int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
		return ImageWriter.convert(source, width, height);
	}

	/**
	 * Makes an icon of a raster image, its longer side size pixels.
	 *
	 * @return the icon, or null if the image can't be read
	 */
	public static ImageIcon createIcon(URL url, int size) {
		Image image = loadImageFromPath(url, size);
		return image == null ? null : new ImageIcon(image);
	}

	// the drawing mode set for the views (null: the normal one)
	private static String mode;

	public static String getMode() {
		return mode;
	}

	public static void setMode(String value) {
		mode = value;
	}

	/**
	 * Draws a square handle of size pixels at a world point: filled with fill, edged with edge.
	 *
	 * @param composite how the handle is blended over the view
	 */
	public static void drawHandle(geometry.ClipRegion point, int size, Constraint view, java.awt.Graphics2D g,
			java.awt.Color fill, java.awt.Color edge, boolean filled, boolean edged, java.awt.Composite composite) {
		// The square form of a vertex handle.
		drawVertex(point, size, view, g, fill, edge, filled, edged, composite, false);
	}


	// a world point as text "x y z" in the unit (metres without one), brought into the frame when one is given
	public static String describePosition(geometry.ClipRegion point, geometry.Matrix4 frame, LengthUnit unit) {
		geometry.ClipRegion p = new geometry.ClipRegion(point);
		if (frame != null) {
			frame.transform(p);
		}
		// With a factor of 1000, x = 1500 prints as 1.500. Locale.ROOT keeps the decimal point a
		// dot in every default locale.
		double f = unit == null ? 1.0 : unit.getFactor();
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", p.x / f, p.y / f, p.z / f);
	}

	/**
	 * Draws a text next to a world point, offset by (dx, dy) pixels.
	 *
	 * @param framed draw a box around it, filled fills the box with the background
	 */
	public static void drawLabel(geometry.ClipRegion point, String text, boolean framed, boolean filled,
			java.awt.Color foreground, java.awt.Color background, int dx, int dy, int margin, java.awt.Font font,
			Constraint view, java.awt.Graphics2D g, boolean antialias) {
		geometry.Point2 p = view.toScreen(point);
		if (font != null) {
			g.setFont(font);
		}
		if (antialias) {
			g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// The text starts margin pixels right of and above the offset point. g keeps the font and
		// hint set here.
		drawBoxedText(g, text, (int) p.x + dx + margin, (int) p.y + dy - margin, margin, framed, filled, foreground,
				background);
	}

	// draws a text at (x, y), in a box margin pixels wider than the text when framed or filled
	private static void drawBoxedText(java.awt.Graphics2D g, String text, int x, int y, int margin, boolean framed,
			boolean filled, java.awt.Color foreground, java.awt.Color background) {
		// The measurements come from the font already set on g, so callers set it first.
		java.awt.FontMetrics m = g.getFontMetrics();
		int w = m.stringWidth(text);
		if (filled) {
			// A null background fills white and a null foreground draws black.
			g.setColor(background != null ? background : java.awt.Color.WHITE);
			// The box top is the base line minus the ascent and margin; its height is the font's
			// line height plus both margins.
			g.fillRect(x - margin, y - m.getAscent() - margin, w + 2 * margin, m.getHeight() + 2 * margin);
		}
		if (framed) {
			g.setColor(foreground != null ? foreground : java.awt.Color.BLACK);
			g.drawRect(x - margin, y - m.getAscent() - margin, w + 2 * margin, m.getHeight() + 2 * margin);
		}
		g.setColor(foreground != null ? foreground : java.awt.Color.BLACK);
		g.drawString(text, x, y);
	}

	/**
	 * Draws a text at a screen point, offset by (dx, dy) pixels, in the size and text attributes given.
	 *
	 * @param framed draw a box around it, filled fills the box with the background
	 */
	public static void drawLabel(double x, double y, String text, boolean framed, boolean filled,
			java.awt.Color foreground, java.awt.Color background, int dx, int dy, int size,
			java.util.Map<java.awt.font.TextAttribute, ?> attributes, java.awt.Graphics2D g, boolean antialias) {
		java.awt.Font font = g.getFont();
		if (attributes != null) {
			font = font.deriveFont(attributes);
		}
		// Attributes are applied first, so this size overrides any size among them. g keeps this
		// font afterwards.
		g.setFont(font.deriveFont((float) size));
		if (antialias) {
			g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// A fixed margin of 1 pixel.
		drawBoxedText(g, text, (int) x + dx, (int) y + dy, 1, framed, filled, foreground, background);
	}

	// draws a line between two screen points in the paint and stroke, blended by the composite when given
	public static void drawLine(java.awt.Graphics2D g, geometry.Point2 a, geometry.Point2 b, java.awt.Paint paint,
			java.awt.Stroke stroke, java.awt.Composite composite) {
		// Paint, stroke and composite are restored afterwards, so the caller's state is unchanged.
		java.awt.Paint oldPaint = g.getPaint();
		java.awt.Stroke oldStroke = g.getStroke();
		java.awt.Composite oldComposite = g.getComposite();
		g.setPaint(paint);
		if (stroke != null) {
			g.setStroke(stroke);
		}
		if (composite != null) {
			g.setComposite(composite);
		}
		g.draw(new java.awt.geom.Line2D.Double(a.x, a.y, b.x, b.y));
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
		g.setComposite(oldComposite);
	}

	/**
	 * Draws a rectangle of width x height pixels from its top left corner: filled with fill (blended by
	 * fillComposite), edged with edge in the edge stroke (blended by edgeComposite), or both, as the style says.
	 *
	 * @param stroke the stroke the fill is drawn with (none: the present one)
	 */
	public static void fillRectangle(java.awt.Graphics2D g, geometry.Point2 corner, int width, int height,
			FillStyle style, java.awt.Paint fill, java.awt.Paint edge, java.awt.Stroke edgeStroke,
			java.awt.Stroke stroke, java.awt.Composite fillComposite, java.awt.Composite edgeComposite) {
		java.awt.Paint oldPaint = g.getPaint();
		java.awt.Stroke oldStroke = g.getStroke();
		java.awt.Composite oldComposite = g.getComposite();
		java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double(corner.x, corner.y, width, height);
		// EDGED draws only the edge and FILLED only the fill; other styles draw both. A null paint
		// skips its part.
		if (style != FillStyle.EDGED && fill != null) {
			g.setPaint(fill);
			if (stroke != null) {
				g.setStroke(stroke);
			}
			if (fillComposite != null) {
				g.setComposite(fillComposite);
			}
			g.fill(r);
			// The composite is restored before the edge, so without an edgeComposite the edge uses
			// the caller's composite, not the fill's.
			g.setComposite(oldComposite);
		}
		if (style != FillStyle.FILLED && edge != null) {
			g.setPaint(edge);
			if (edgeStroke != null) {
				g.setStroke(edgeStroke);
			}
			if (edgeComposite != null) {
				g.setComposite(edgeComposite);
			}
			g.draw(r);
		}
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
		g.setComposite(oldComposite);
	}

	// the height of the text's line in the font
	public static float measureHeight(java.awt.Graphics2D g, String text, java.awt.Font font) {
		java.awt.font.LineMetrics m = font.getLineMetrics(text == null ? "" : text, g.getFontRenderContext());
		// Only the ascent; descent and leading are left out.
		return m.getAscent();
	}

	// the width of the text in the font
	public static float measureWidth(java.awt.Graphics2D g, String text, java.awt.Font font) {
		// A null text measures as empty, with width 0.
		return (float) font.getStringBounds(text == null ? "" : text, g.getFontRenderContext()).getWidth();
	}

	/**
	 * Draws a text from a point of its base line in the font: in the selected paint when selected, turned by
	 * angle radians about the point, the transform applied first.
	 *
	 * @param lines the lines the text takes (a text of one line is drawn as it is; more are split at new lines)
	 */
	public static void drawText(java.awt.Graphics2D g, String text, geometry.Point2 at, java.awt.Font font,
			boolean selected, java.awt.Paint paint, java.awt.Paint selectedPaint, int lines, float angle,
			java.awt.geom.AffineTransform transform) {
		if (text == null) {
			return;
		}
		// All three are restored at the end, so the rotation never reaches later drawing.
		java.awt.geom.AffineTransform old = g.getTransform();
		java.awt.Paint oldPaint = g.getPaint();
		java.awt.Font oldFont = g.getFont();
		if (transform != null) {
			// The transform comes first, so the rotation about the point happens inside the
			// transformed space.
			g.transform(transform);
		}
		if (angle != 0f) {
			g.rotate(angle, at.x, at.y);
		}
		g.setFont(font);
		g.setPaint(selected ? selectedPaint : paint);
		String[] parts = lines > 1 ? text.split("\n", lines) : new String[] { text };
		float y = (float) at.y;
		for (String part : parts) {
			g.drawString(part, (float) at.x, y);
			// Each line goes one line height of the font set above lower.
			y += g.getFontMetrics().getHeight();
		}
		g.setFont(oldFont);
		g.setPaint(oldPaint);
		g.setTransform(old);
	}

	// draws a line between two world points in the colour, the width given in the view's units (at least a pixel)
	public static void drawLine(geometry.ClipRegion a, geometry.ClipRegion b, double width, java.awt.Color color,
			Constraint view, java.awt.Graphics2D g) {
		if (a == null || b == null || view == null) {
			return;
		}
		geometry.Point2 p = view.toScreen(a);
		geometry.Point2 q = view.toScreen(b);
		// Widths below 1 are drawn 1 pixel wide.
		drawLine(g, p, q, color, new java.awt.BasicStroke((float) Math.max(1.0, width)), null);
	}

	// draws a round marker of the size (pixels) at a world point, with a label when one is given
	public static void drawMarker(geometry.ClipRegion point, String label, float size, java.awt.Color color,
			Constraint view, java.awt.Graphics2D g) {
		if (point == null || view == null) {
			return;
		}
		geometry.Point2 p = view.toScreen(point);
		java.awt.Color old = g.getColor();
		g.setColor(color);
		// Integer halving centres the oval, e.g. s = 5 shifts it by 2.
		int s = Math.round(size);
		g.drawOval((int) Math.round(p.x) - s / 2, (int) Math.round(p.y) - s / 2, s, s);
		if (label != null) {
			// The label starts s pixels right of the centre, with the centre's height as its base
			// line.
			g.drawString(label, (int) Math.round(p.x) + s, (int) Math.round(p.y));
		}
		g.setColor(old);
	}

	// a vertex of an outline: a handle at the point; round: drawn as a circle instead of a square
	public static void drawVertex(geometry.ClipRegion point, int size, Constraint view, java.awt.Graphics2D g,
			java.awt.Color fill, java.awt.Color edge, boolean filled, boolean edged, java.awt.Composite composite,
			boolean round) {
		// point and view are not checked for null here.
		geometry.Point2 p = view.toScreen(point);
		java.awt.Composite old = g.getComposite();
		if (composite != null) {
			g.setComposite(composite);
		}
		// The handle is centred on the point by integer halving, e.g. size 7 at (100, 100) starts
		// at (97, 97).
		int x = (int) Math.round(p.x) - size / 2;
		int y = (int) Math.round(p.y) - size / 2;
		if (filled) {
			// g keeps the last colour set here; only the composite is restored.
			g.setColor(fill);
			if (round) {
				g.fillOval(x, y, size, size);
			} else {
				g.fillRect(x, y, size, size);
			}
		}
		if (edged) {
			g.setColor(edge);
			if (round) {
				g.drawOval(x, y, size, size);
			} else {
				g.drawRect(x, y, size, size);
			}
		}
		g.setComposite(old);
	}
}
