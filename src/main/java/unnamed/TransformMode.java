package unnamed;

// how the active object is being transformed: not at all, moved or turned
public enum TransformMode {
	DEFAULT,
	TRANSLATE,
	ROTATE
}
