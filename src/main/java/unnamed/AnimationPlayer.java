package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;

/**
 * Reads the points of a series, a block of records at a time, in world coordinates: the series' pose (rotation,
 * then offset) applied to its cartesian coordinates, or to its spherical ones (range, azimuth, elevation) when it
 * has no cartesian ones. Each point comes as {x, y, z, intensity, red, green, blue, row, column}; values the series
 * lacks are NaN. The consumer is told the share of the points read after each block.
 */
public class AnimationPlayer {

	public static final int X = 0, Y = 1, Z = 2, INTENSITY = 3, RED = 4, GREEN = 5, BLUE = 6, ROW = 7, COLUMN = 8;

	private final SpriteAnimation series;
	private final int indexA, indexB, indexC;
	private final int intensityIndex, redIndex, greenIndex, blueIndex;
	private final int rowIndex, columnIndex;
	private final Consumer<Double> consumer;
	private final int blockSize;
	private final boolean cartesian, hasColour, hasIntensity;
	private RowScanner scanner;
	private Row block;
	private int next;
	private long read;

	public AnimationPlayer(SpriteAnimation series, int indexA, int indexB, int indexC, int red, int green, int blue,
			int intensity, int row, int column, Consumer<Double> consumer, int blockSize, boolean cartesian,
			boolean hasColour, boolean hasIntensity) {
		this.series = series;
		this.indexA = indexA;
		this.indexB = indexB;
		this.indexC = indexC;
		this.redIndex = red;
		this.greenIndex = green;
		this.blueIndex = blue;
		this.intensityIndex = intensity;
		this.rowIndex = row;
		this.columnIndex = column;
		this.consumer = consumer;
		// At least one record per block, so a size of 0 or less still reads.
		this.blockSize = Math.max(1, blockSize);
		this.cartesian = cartesian;
		this.hasColour = hasColour;
		this.hasIntensity = hasIntensity;
	}

	public boolean hasNext() throws IOException {
		if (block != null && next < block.length) {
			return true;
		}
		if (scanner == null) {
			// The file is opened on the first call, not when the player is built.
			scanner = new RowScanner(series.xmlParser.getFile(), series, series.xmlParser.header.layout);
		}
		if (!scanner.hasNext()) {
			return false;
		}
		block = scanner.read(blockSize);
		next = 0;
		// Share = (records handed out + this block) / timeStamp; e.g. 500 read, a block of 250 and
		// timeStamp 1000 give 0.75. A timeStamp of 0 reports 1.0.
		consumer.accept(series.timeStamp == 0 ? 1.0 : (read + block.length) / (double) series.timeStamp);
		// An empty block makes this call answer false.
		return block.length > 0;
	}

	/** the next point, or null when all are read */
	public double[] next() throws IOException {
		if (!hasNext()) {
			return null;
		}
		int i = next++;
		read++;
		double a = value(i, indexA);
		double b = value(i, indexB);
		double c = value(i, indexC);
		Point3d p;
		// Spherical values are in radians: azimuth b from x towards y, elevation c up from the x-y
		// plane; range 2 at 0, 0 gives (2, 0, 0).
		if (cartesian) {
			p = new Point3d(a, b, c);
		} else {
			// range, azimuth, elevation
			p = new Point3d(a * Math.cos(c) * Math.cos(b), a * Math.cos(c) * Math.sin(b), a * Math.sin(c));
		}
		if (series.transform != null) {
			series.transform.transform(p);
		}
		if (series.offset != null) {
			p.add(series.offset);
		}
		double[] point = new double[9];
		point[X] = p.x;
		point[Y] = p.y;
		point[Z] = p.z;
		point[INTENSITY] = hasIntensity ? normalise(value(i, intensityIndex)) : Double.NaN;
		point[RED] = hasColour ? value(i, redIndex) : Double.NaN;
		point[GREEN] = hasColour ? value(i, greenIndex) : Double.NaN;
		point[BLUE] = hasColour ? value(i, blueIndex) : Double.NaN;
		point[ROW] = value(i, rowIndex);
		point[COLUMN] = value(i, columnIndex);
		return point;
	}

	public long getPointsRead() {
		return read;
	}

	// the intensity as a share of the series' intensity range (scaleY..scaleX)
	private double normalise(double v) {
		double range = series.scaleX - series.scaleY;
		// A zero range leaves the value as read; e.g. scaleY 0, scaleX 2048 and v 1024 give 0.5.
		return range == 0 ? v : (v - series.scaleY) / range;
	}

	private double value(int i, int column) {
		// An index outside the block's columns, such as a negative one, reads as NaN.
		if (column < 0 || column >= block.data.length) {
			return Double.NaN;
		}
		Number n = block.getValue(i, column);
		return n == null ? Double.NaN : n.doubleValue();
	}
}
