package unnamed;

// where a profile of import options comes from
public enum ProfileType {
	BUILT_IN,
	USER_DEFINED
}
