package unnamed;

// how far a publishing job got: designed, compiled (published into the project), copied to its output
public enum ProjectState {
	DESIGN,
	COMPILED,
	PUBLISHED;

	public String getLabel() {
		// The key is the constant's name in lower case, e.g. publish.state.compiled.
		return Translator.translate("publish.state." + name().toLowerCase());
	}
}
