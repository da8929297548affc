package unnamed;

import geometry.CustomScale;

// a measurement of a section: its number, the position relative to the previous one, the angle turned
// since it (radians), its type, how long it took (milliseconds) and a comment
public class Measurement {

	/**
	 * index is the measurement's number, kept as given; nothing here checks it against section.
	 */
	private final int index;
	private final Section section;
	private final CustomScale position;
	private final float angle;
	private final String type;
	private final long duration;
	private final String comment;

	public Measurement(int index, Section section, float x, float y, float z, float angle, String type, long duration,
			String comment) {
		this.index = index;
		this.section = section;
		// The three coordinates are kept together as one value; getPosition returns that same
		// object on every call.
		this.position = new CustomScale(x, y, z);
		this.angle = angle;
		this.type = type;
		this.duration = duration;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	public Section getSection() {
		return section;
	}

	public CustomScale getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public String getType() {
		return type;
	}

	public long getDuration() {
		return duration;
	}

	public String getComment() {
		return comment;
	}
}
