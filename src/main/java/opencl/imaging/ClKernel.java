package opencl.imaging;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of a built program, with its arguments, enqueued on its context's queue.
 */
public class ClKernel {

	private final CLKernel kernel;
	private final CLCommandQueue queue;

	ClKernel(CLKernel kernel, CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	CLKernel getClKernel() {
		return kernel;
	}

	/** the next putX goes to the first argument */
	public void resetArgs() {
		// putX calls fill the arguments in order from here, so their order must match the kernel's
		// parameter list.
		kernel.rewind();
	}

	public ClKernel putInt(int value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel putBuffer(ClMem buffer) {
		kernel.putArg(buffer.getClBuffer());
		return this;
	}

	/** local memory for count 4-byte elements */
	public ClKernel putLocal(int count) {
		// The size is in bytes: a count of 64 reserves 256 bytes of local memory.
		kernel.putNullArg(count * Integer.BYTES);
		return this;
	}

	public void setInt(int index, int value) {
		kernel.setArg(index, value);
	}

	public void setBuffer(int index, ClMem buffer) {
		kernel.setArg(index, buffer.getClBuffer());
	}

	/**
	 * Enqueues the kernel over a range of work items.
	 *
	 * @param localSize the work group size, or 0 to let OpenCL choose
	 */
	public void enqueue(int offset, int globalSize, int localSize) {
		// In OpenCL a non-zero local size must divide globalSize; sizes from ClContext.getWorkSize
		// meet this.
		queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
	}

	@Override
	public String toString() {
		return kernel.name;
	}
}
