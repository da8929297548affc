package opencl.imaging;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * An OpenCL buffer and the host memory it is written from and read into.
 */
public class ClMem {

	private final CLBuffer<?> buffer;

	ClMem(CLBuffer<?> buffer) {
		this.buffer = buffer;
	}

	CLBuffer<?> getClBuffer() {
		return buffer;
	}

	/** the host memory: an IntBuffer, FloatBuffer or ByteBuffer (native byte order) by the element type */
	public Buffer getBuffer() {
		return buffer.getBuffer();
	}

	/** puts the values into the host memory from its start (as ints in native byte order into a byte buffer) */
	public void putInts(int[] values) {
		Buffer host = buffer.getBuffer();
		// The host memory is duplicated so its position and limit stay untouched. A duplicate
		// ByteBuffer is big-endian, so the order is copied back before the int view is taken.
		IntBuffer ints = host instanceof ByteBuffer bytes ? bytes.duplicate().order(bytes.order()).asIntBuffer() : (IntBuffer) host;
		// Writing starts at index 0. Too many values throw BufferOverflowException; too few leave
		// the rest as it was.
		ints.rewind();
		ints.put(values);
		// Rewound afterwards, so a following write sends the memory from its start.
		ints.rewind();
	}

	/** puts the values into the host memory from its start (as floats in native byte order into a byte buffer) */
	public void putFloats(float[] values) {
		Buffer host = buffer.getBuffer();
		FloatBuffer floats = host instanceof ByteBuffer bytes ? bytes.duplicate().order(bytes.order()).asFloatBuffer() : (FloatBuffer) host;
		floats.rewind();
		floats.put(values);
		floats.rewind();
	}

	boolean isReleased() {
		return buffer.isReleased();
	}

	void release() {
		// The check lets release be called more than once.
		if (!buffer.isReleased()) {
			buffer.release();
		}
	}

	@Override
	public String toString() {
		// getCLSize is the device buffer's size in bytes.
		return buffer.getCLSize() + " bytes";
	}
}
