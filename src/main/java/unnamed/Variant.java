package unnamed;

// the variant a job publishes (NONE: not chosen)
public enum Variant {
	NONE,
	DRAFT,
	REVIEW,
	FINAL;

	public String getLabel() {
		// The label key is built from the constant's name, so DRAFT looks up
		// "publish.variant.draft".
		return Translator.translate("publish.variant." + name().toLowerCase());
	}
}
