package unnamed;

// loads the model file of the options (an RVM model) into a tree
public class Importer {

	private final ExportOptions options;

	public Importer(ExportOptions options) {
		this.options = options;
	}

	public Result load() {
		try {
			return new Result(MergeJob.read(options.getFile()), null);
		} catch (Exception e) {
			Log.log.error(Log.stackTrace(e));
			return new Result(null, e.toString());
		}
	}
}
