package unnamed;

// the fit model saved as version 100004; FeatureFlags.parseModel builds it and loads its parameters
public class ModelTypeFour extends FitScore {

	public ModelTypeFour() {
	}
}
