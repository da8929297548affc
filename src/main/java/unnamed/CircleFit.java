package unnamed;

// a circle fit (model 100002); FeatureFlags.parseModel builds it and loads its parameters
public class CircleFit extends FitScore {

	public CircleFit() {
	}
}
