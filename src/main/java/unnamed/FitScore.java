package unnamed;

import java.util.ArrayList;
import java.util.List;

// a fitted model: its parameter vector and the root mean square error of the samples it was fitted to
public abstract class FitScore {

	protected double[] params;
	/**
	 * NaN until computeResiduals has run.
	 */
	protected double error = Double.NaN;
	private int dimension;

	protected FitScore() {
	}

	public int getDimension() {
		return dimension;
	}

	protected void setDimension(int dimension) {
		this.dimension = dimension;
	}

	// the most samples a fit takes
	public int getMaxPoints() {
		return Integer.MAX_VALUE;
	}

	public double[] getParams() {
		return params;
	}

	public void setParams(double[] params) {
		this.params = params;
	}

	// reads the parameters from the lines of a saved model: each line that holds one number alone is the next parameter
	public void load(String[] lines) {
		List<Double> values = new ArrayList<>();
		for (String line : lines) {
			try {
				// Parsed after trimming. Double.valueOf also takes "NaN" and "Infinity", while a
				// line with two numbers fails and is skipped.
				values.add(Double.valueOf(line.trim()));
			} catch (NumberFormatException e) {
				// a header or key line
			}
		}
		// Replaced even when no line parsed, leaving an empty array.
		params = new double[values.size()];
		for (int i = 0; i < params.length; i++) {
			params[i] = values.get(i);
		}
	}

	// distance of a point to the model's reference (the models that measure points override it)
	public double distanceTo(double xi, double yi, double zi, double[] params, double[] gradient) {
		// Throws in this class, so computeResiduals and fitSamples work only in subclasses that
		// override it and radialResidual.
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	// residual of a point from its distance
	public double radialResidual(double xi, double yi, double zi, double[] params, double[] gradient, double diff) {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	// partial derivative of the residual for one parameter
	public double residualByAxis(int axis, double xi, double yi, double zi, double[] params, double[] gradient, double diff) {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	// residual of each sample into residuals; mask (may be null) leaves out the samples whose entry is 0; returns the error
	public double computeResiduals(List<PointSample> samples, short[] mask, double[] residuals) {
		double sum = 0;
		int n = 0;
		for (int i = 0; i < samples.size(); i++) {
			// The mask is indexed like samples and must be at least as long. Masked entries of
			// residuals are left as they were.
			if (mask != null && mask[i] == 0) {
				continue;
			}
			PointSample p = samples.get(i);
			double diff = distanceTo(p.getX(), p.getY(), p.getZ(), params, null);
			double r = radialResidual(p.getX(), p.getY(), p.getZ(), params, null, diff);
			residuals[i] = r;
			sum += r * r;
			n++;
		}
		// Root mean square over the counted samples. Example: residuals 3 and 4 give sqrt(25 / 2)
		// = 3.54. With none counted it is NaN.
		error = n == 0 ? Double.NaN : Math.sqrt(sum / n);
		return error;
	}

	// the error of the fit over the samples
	public double computeScore(List<PointSample> samples, short[] mask) {
		// The residuals go into a throwaway array; only the error is kept.
		return computeResiduals(samples, mask, new double[samples.size()]);
	}

	// the root mean square error of the last evaluation
	public double computeError() {
		return error;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		if (params != null) {
			for (double p : params) {
				text.append(' ').append(p);
			}
		}
		// The error is appended even while it is NaN.
		return text.append(' ').append(error).toString();
	}

	/**
	 * Fits the model to the samples of the data that lie in the including requests and outside the excluding ones,
	 * starting from the parameters set. Models that fit points by their parameters (sphere) take the samples
	 * through fitSamples.
	 *
	 * @param limit the most samples taken (0 all)
	 * @return whether a fit was found
	 */
	public boolean compute(List<Obstacle> data, List<ItemRequest> include, List<BuildRequest> exclude, boolean normals,
			int limit, Context context, java.util.Map<Target, Target> held, int offset) {
		// Including and excluding requests go to the collector in one list, includes first.
		List<BuildRequest> requests = new ArrayList<>();
		if (include != null) {
			requests.addAll(include);
		}
		if (exclude != null) {
			requests.addAll(exclude);
		}
		List samples = Collector.collect(requests, data, null, context, limit, normals, 0, null, offset, null, held);
		// Without samples the parameters and the error stay as they were.
		if (samples.isEmpty()) {
			return false;
		}
		return fitSamples((List<PointSample>) samples);
	}

	// fits the model to the samples; this one keeps the parameters and takes their error
	protected boolean fitSamples(List<PointSample> samples) {
		// Nothing to score without parameters. Otherwise the error is recomputed and the
		// parameters are never changed.
		if (params == null) {
			return false;
		}
		computeScore(samples, null);
		return true;
	}
}
