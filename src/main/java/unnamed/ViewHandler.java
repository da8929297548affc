package unnamed;

// a view that shows a selected time range
public interface ViewHandler {

	// shows the range from start to end (milliseconds); true when the view took it
	boolean setRange(long start, long end);

	// clears the range
	boolean resetRange();
}
