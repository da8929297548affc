package unnamed;

// where a choice comes from: given with the list, or added by the user
public enum ChoiceType {
	PREDEFINED,
	USER_DEFINED
}
