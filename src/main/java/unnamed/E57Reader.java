/*
 * Opens a scan container through SceneLoader and either reports its total point count or walks
 * every series with a player, turning each point array into an IndexedPoint for the sink. Both
 * count and read open the container themselves, so no call order is needed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Reads the points of every series of a scan container (SceneLoader), in world coordinates.
 */
public class E57Reader implements PointReader {

	@Override
	public long count(File file) throws IOException {
		SceneLoader loader = open(file);
		return loader.getTotalSize();
	}

	@Override
	public long read(File file, IndexConfig config, Consumer<IndexedPoint> sink) throws IOException {
		SceneLoader loader = open(file);
		long read = 0;
		for (SpriteAnimation series : loader.getSeriesCollection()) {
			AnimationPlayer player = series.createPlayer(null);
			double[] point;
			while ((point = player.next()) != null) {
				IndexedPoint p = new IndexedPoint();
				p.x = point[AnimationPlayer.X];
				// With flipY set, Y is negated to mirror the cloud.
				p.y = config.flipY ? -point[AnimationPlayer.Y] : point[AnimationPlayer.Y];
				p.z = point[AnimationPlayer.Z];
				double i = point[AnimationPlayer.INTENSITY];
				// Intensity is read as a fraction: 0.5 gives round(127.5) = 128, clamped to
				// 0..255, and NaN gives 0.
				p.intensity = Double.isNaN(i) ? 0 : (int) Math.max(0, Math.min(255, Math.round(i * 255)));
				p.red = colour(point[AnimationPlayer.RED]);
				p.green = colour(point[AnimationPlayer.GREEN]);
				p.blue = colour(point[AnimationPlayer.BLUE]);
				sink.accept(p);
				read++;
			}
		}
		// The number of points handed to the sink.
		return read;
	}

	private static int colour(double v) {
		// Colours are already on the 0..255 scale: 300 gives 255, -4 gives 0, NaN gives 0.
		return Double.isNaN(v) ? 0 : (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	private static SceneLoader open(File file) throws IOException {
		SceneLoader loader = SceneLoader.open(file, false);
		// A null loader means the file could not be read, so it becomes an IOException.
		if (loader == null) {
			throw new IOException("Cannot read the scan container " + file);
		}
		return loader;
	}
}
