package unnamed;

// a numeric setting type and the kind of value it holds
public enum PipeDiameterSetting {

	SCALAR_GENERIC(ValueKind.SCALAR),
	LENGTH_GENERIC(ValueKind.LENGTH);

	private final ValueKind valueKind;

	PipeDiameterSetting(ValueKind valueKind) {
		this.valueKind = valueKind;
	}

	public ValueKind getValueKind() {
		return valueKind;
	}
}
