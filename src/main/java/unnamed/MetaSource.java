package unnamed;

import java.util.List;

// something with a script of actions that may import other models (meta imports)
public interface MetaSource {

	String getName();

	// the actions of the script, in order
	List<Node> getActions();

	// records that main imports imp; warn logs a warning when it was recorded before
	void addImport(String main, String imp, boolean warn);
}
