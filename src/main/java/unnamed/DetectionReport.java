package unnamed;

// the state of a detection as it is posted to the job listeners
public class DetectionReport {

	private Phase phase;
	private Outcome outcome;
	private float amount;

	public Phase getPhase() {
		return phase;
	}

	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	public Outcome getOutcome() {
		return outcome;
	}

	public void setOutcome(Outcome outcome) {
		this.outcome = outcome;
	}

	// the measure of what was found
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	// tells the job listeners that a detection failed
	public static void reportFailure() {
		// A failure always carries an amount of 0.
		post(Outcome.DONE_FAIL, 0f);
	}

	// tells the job listeners that a detection found something of the measure given (a diameter)
	public static void reportSuccess(float amount) {
		post(Outcome.DONE_SUCCESS, amount);
	}

	private static void post(Outcome outcome, float amount) {
		DetectionReport report = new DetectionReport();
		// Both outcomes are posted in the DETECT phase.
		report.setPhase(Phase.DETECT);
		report.setOutcome(outcome);
		report.setAmount(amount);
		// A new report per post, so listeners holding earlier ones never see them change.
		Jobs.post(new JobEvent(report));
	}
}
