package unnamed;

// how the views step: smoothly, or by hand
public enum Mode2 {
	SMOOTH,
	MANUAL
}
