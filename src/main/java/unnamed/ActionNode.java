package unnamed;

import java.util.ArrayList;
import java.util.List;

// an action of a dataset's script: its kind and its arguments
public class ActionNode implements Node {

	private final ActionType type;
	private final List<Argument> args;

	public ActionNode(ActionType type, List<Argument> args) {
		this.type = type;
		// Null means no arguments; a copy is kept apart from the caller's list.
		this.args = args == null ? new ArrayList<>() : new ArrayList<>(args);
	}

	public ActionType getType() {
		return type;
	}

	public List<Argument> getArgs() {
		// Hands out a copy each time.
		return new ArrayList<>(args);
	}
}
