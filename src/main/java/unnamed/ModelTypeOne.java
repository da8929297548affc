package unnamed;

// the fit model saved as version 100001; FeatureFlags.parseModel builds it and loads its parameters
public class ModelTypeOne extends FitScore {

	public ModelTypeOne() {
	}
}
