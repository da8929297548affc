package opencl.imaging;

/**
 * The element types of OpenCL buffers, with their size in bytes.
 */
public enum Curve {
	CL_INT(Integer.BYTES),
	CL_FLOAT(Float.BYTES),
	/**
	 * These sizes are what ClContext uses to size byte and float buffers.
	 */
	CL_UCHAR(1);

	private final int bytes;

	Curve(int bytes) {
		this.bytes = bytes;
	}

	public int getBytes() {
		return bytes;
	}
}
