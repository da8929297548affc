package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

// where an export writes its stream of values
public class DataSink extends DataOutputStream {

	/**
	 * Values are written in DataOutputStream's big-endian binary form.
	 */
	public DataSink(OutputStream out) {
		super(out);
	}
}
