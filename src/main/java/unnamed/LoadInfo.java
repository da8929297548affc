package unnamed;

// how a model was loaded: the format, the paths its names are relative to, whether it was streamed
public class LoadInfo {

	/**
	 * Plain fields with no defaults: unset texts stay null and streamed false.
	 */
	public String format;
	public String treePath;
	public String basePath;
	public boolean streamed;
}
