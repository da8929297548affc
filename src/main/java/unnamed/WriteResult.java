package unnamed;

// what a write gave: bytes and entries
public class WriteResult {

	/**
	 * Public final fields mean a result can't change once made.
	 */
	public final long length;
	public final long count;

	public WriteResult(long length, long count) {
		this.length = length;
		this.count = count;
	}
}
