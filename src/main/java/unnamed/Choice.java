package unnamed;

// a choice of a list: whether it is active, its number, name, position and comment, and whether it can be edited
public class Choice {

	private boolean active = true;
	private String id = "";
	private String name = "";
	private double x;
	private double y;
	private double z;
	private String comment = "";
	private boolean editable = true;
	private ChoiceType type = ChoiceType.USER_DEFINED;

	public Choice() {
	}

	public Choice(String id, String name, double x, double y, double z, String comment, ChoiceType type) {
		this.id = id;
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.comment = comment;
		this.type = type;
		// Only user defined choices start editable; the edit mode column can change that later.
		this.editable = type == ChoiceType.USER_DEFINED;
	}

	// the value of a column of the choice table
	public Object get(Columns column) {
		switch (column) {
			case activeColumn:
				return active;
			case idColumn:
				return id;
			case nameColumn:
				return name;
			case XColumn:
				return x;
			case YColumn:
				return y;
			case ZColumn:
				return z;
			case commentColumn:
				return comment;
			case editModeColumn:
			// Any column not listed reads as the edit mode.
			default:
				return editable;
		}
	}

	// sets the value of a column from what the table was given
	public void set(Columns column, Object value) {
		switch (column) {
			case activeColumn:
				// Only Boolean.TRUE switches the choice on; null or the text "true" switch it off.
				active = Boolean.TRUE.equals(value);
				break;
			case idColumn:
				// Null becomes the text "null" here, while name and comment turn null into "".
				id = String.valueOf(value);
				break;
			case nameColumn:
				name = value == null ? "" : value.toString();
				break;
			case XColumn:
				x = toDouble(value);
				break;
			case YColumn:
				y = toDouble(value);
				break;
			case ZColumn:
				z = toDouble(value);
				break;
			case commentColumn:
				comment = value == null ? "" : value.toString();
				break;
			case editModeColumn:
			default:
				// Any column not listed sets the edit mode.
				editable = Boolean.TRUE.equals(value);
				break;
		}
	}

	private static double toDouble(Object value) {
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		// Null or blank gives 0 and " 2.5 " gives 2.5; other text throws NumberFormatException.
		return value == null || value.toString().isBlank() ? 0.0 : Double.parseDouble(value.toString().trim());
	}

	public boolean isEditable() {
		return editable;
	}

	public ChoiceType getType() {
		return type;
	}

	// the value the choice stands for: its name
	public String getValue() {
		return name;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	// takes over the values of another choice (not its type)
	public void copyFrom(Choice other) {
		// The type and the edit mode stay as they are.
		active = other.active;
		id = other.id;
		name = other.name;
		x = other.x;
		y = other.y;
		z = other.z;
		comment = other.comment;
	}
}
