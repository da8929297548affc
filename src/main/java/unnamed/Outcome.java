package unnamed;

// how a job stands
public enum Outcome {
	ONGOING,
	DONE_SUCCESS,
	DONE_FAIL
}
