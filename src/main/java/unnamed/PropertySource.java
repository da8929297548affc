package unnamed;

// gives the values of something shown (an entry of the tree, a model object) by their names
public interface PropertySource {

	// a value by its name, formatted with the options ("" when there is none)
	Object getValue(String name, String... options);
}
