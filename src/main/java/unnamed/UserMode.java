package unnamed;

// the role of the user in the validation workflow: an ordinary user or a validator
public enum UserMode {
	USER,
	VALIDATION
}
