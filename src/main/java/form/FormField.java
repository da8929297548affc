package form;

import java.util.function.Predicate;

// a field of a form: a text value, whether it must be filled in, and what values it takes
public class FormField implements FormItem {

	private final String name;
	private final boolean required;
	private final Predicate<String> validator;
	private String value;

	public FormField(String name, String value, boolean required, Predicate<String> validator) {
		this.name = name;
		this.value = value;
		this.required = required;
		this.validator = validator;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// No check against accepts is made; an invalid value can be stored.
		this.value = value;
	}

	public boolean isRequired() {
		return required;
	}

	// whether the text is a value the field takes (an empty text is one when the field is not required)
	public boolean accepts(String text) {
		// Text of spaces only counts as empty: it is accepted only when the field is optional, and
		// the validator never sees it.
		if (text == null || text.isBlank()) {
			return !required;
		}
		// With no validator, every text that is not blank is accepted.
		return validator == null || validator.test(text);
	}
}
