package app.fisheye;

import java.util.Set;

/**
 * The poses that agree: their ids, and how far they spread (the root mean square distance of their positions from
 * their centre; small when they agree).
 */
public class Consensus {

	/**
	 * The spread of the chosen set; positive infinity when there were no poses.
	 */
	public final double score;
	public final Set<Integer> inlierIds;

	public Consensus(double score, Set<Integer> inlierIds) {
		this.score = score;
		this.inlierIds = inlierIds;
	}

	@Override
	public String toString() {
		return "score " + score + ", inliers " + inlierIds;
	}
}
