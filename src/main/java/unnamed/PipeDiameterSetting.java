package unnamed;

// a numeric setting type and the kind of value it holds
public enum PipeDiameterSetting {

	SCALAR_GENERIC(ValueKind.SCALAR),
	LENGTH_GENERIC(ValueKind.LENGTH),
	// the diameter of pipes, shown in the unit the options give
	PIPE_DIAM(ValueKind.LENGTH);

	private final ValueKind valueKind;

	PipeDiameterSetting(ValueKind valueKind) {
		this.valueKind = valueKind;
	}

	public ValueKind getValueKind() {
		return valueKind;
	}

	// the unit the setting's values are shown in (lengths only)
	private LengthUnit unit = LengthUnit.METRE;

	public LengthUnit getUnit() {
		return unit;
	}

	// sets the unit; notify tells the open dialogs to show the values in it
	public void setUnit(LengthUnit unit, boolean notify) {
		this.unit = unit;
		// With no registry yet, the unit still changes, but no dialog is told.
		if (notify && DialogRegistry.getInstance() != null) {
			DialogRegistry.getInstance().update(this);
		}
	}
}
