package unnamed;

// how saving asks for validation: not at all, always, or as the user chooses
public enum ValidationMode {
	DEFAULT,
	MANDATORYVALIDATION,
	VALIDATION
}
