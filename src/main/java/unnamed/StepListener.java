package unnamed;

// is told when the step of a transform panel changes
public interface StepListener extends java.util.EventListener {

	void stepChanged(StepEventSource event);
}
