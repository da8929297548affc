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
}
