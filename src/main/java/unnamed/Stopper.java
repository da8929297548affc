package unnamed;

// stops a running timer and records its time
@FunctionalInterface
public interface Stopper {

	void stop();
}
