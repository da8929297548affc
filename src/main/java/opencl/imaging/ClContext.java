package opencl.imaging;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * An OpenCL context on the fastest device of the default platform, with one command queue, the program it builds
 * from sources, headers and defines, and the buffers it made.
 */
public class ClContext {

	/** work sizes are aligned to the work group size, which is no more than this many items */
	private static final int MAX_GROUP = 32;

	private CLContext context;
	private CLDevice device;
	private CLCommandQueue queue;
	private CLProgram program;
	private int workGroupSize = 1;

	private final List<String> headers = new ArrayList<>();
	private final List<String> sources = new ArrayList<>();
	private final Map<String, String> defines = new LinkedHashMap<>();
	private final Map<String, ClKernel> kernels = new HashMap<>();
	private final List<ClMem> buffers = new ArrayList<>();

	private ClContext() {
	}

	/**
	 * Opens a context on the default platform's fastest device; without an OpenCL platform the context is not
	 * available (logged).
	 */
	public static ClContext create() {
		// The object is returned even when OpenCL fails; callers must check isAvailable before
		// using it.
		ClContext c = new ClContext();
		try {
			c.context = CLContext.create();
			c.device = c.context.getMaxFlopsDevice();
			c.queue = c.device.createCommandQueue();
			// This caps the size at MAX_GROUP and then rounds it down to a power of two: a device
			// maximum of 24 gives 16, and 256 gives 32.
			int size = Math.min(MAX_GROUP, c.device.getMaxWorkGroupSize());
			// max(1, …) keeps the size at least 1, since highestOneBit(0) is 0 and alignWorkSize
			// divides by it.
			c.workGroupSize = Integer.highestOneBit(Math.max(1, size));
			Log.log.info("OpenCL device: " + c.device.getName() + " (" + c.context.getPlatform().getName() + ")");
		} catch (RuntimeException | UnsatisfiedLinkError e) {
			Log.log.error("no OpenCL: " + e);
			// Whatever was made before the failure is released; isAvailable is then false.
			c.shutdown();
		}
		return c;
	}

	public boolean isAvailable() {
		// This is also false after shutdown, because the context is released but not cleared.
		return context != null && !context.isReleased();
	}

	public CLCommandQueue getQueue() {
		return queue;
	}

	/** the program built last, or null before a build and after a reset */
	public CLProgram getProgram() {
		return program;
	}

	/**
	 * Adds the source of a kernel file: a file path, or else a resource on the class path.
	 */
	public void addSource(String name) {
		sources.add(name);
	}

	/** adds a file that comes before the sources (as addSource finds it) */
	public void addHeader(String name) {
		headers.add(name);
	}

	/** adds a #define that comes before everything */
	public void addDefine(String name, String value) {
		defines.put(name, value);
	}

	/**
	 * Builds the program from the defines, headers and sources added.
	 *
	 * @param options the compiler options
	 * @return the program, or null if a file can't be read or the build fails (the build log is logged)
	 */
	public CLProgram build(String options) {
		StringBuilder text = new StringBuilder();
		// Defines come first, in the order they were added; adding a name again replaces its value
		// and keeps its place.
		for (Map.Entry<String, String> define : defines.entrySet()) {
			text.append("#define ").append(define.getKey()).append(' ').append(define.getValue()).append('\n');
		}
		try {
			for (String header : headers) {
				// A newline follows each file, so its last line doesn't join the next file's first
				// line.
				text.append(read(header)).append('\n');
			}
			for (String source : sources) {
				text.append(read(source)).append('\n');
			}
		} catch (IOException e) {
			Log.log.error("can't read a kernel source: " + e.getMessage());
			// A read failure returns before anything is released, so the previous program and its
			// kernels stay usable.
			return null;
		}
		// The old program and its kernels are released before the new build, so after a failed
		// build getProgram is null.
		releaseProgram();
		CLProgram built = context.createProgram(text.toString());
		try {
			// A null options string is passed as empty; the program is built only for this
			// context's device.
			built.build(options == null ? "" : options, device);
		} catch (CLException e) {
			Log.log.error("the OpenCL build failed: " + e.getMessage() + "\n" + built.getBuildLog());
			built.release();
			return null;
		}
		program = built;
		return program;
	}

	private static String read(String name) throws IOException {
		Path file = Paths.get(name);
		// A regular file at the path wins over a class path resource of the same name.
		if (Files.isRegularFile(file)) {
			return Files.readString(file, StandardCharsets.UTF_8);
		}
		// Class loader resource names are taken from the class path root and have no leading
		// slash.
		try (InputStream in = ClContext.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("no kernel source " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** forgets the program, its kernels, and the sources, headers and defines added */
	public void resetProgram() {
		releaseProgram();
		headers.clear();
		sources.clear();
		defines.clear();
	}

	private void releaseProgram() {
		// Kernels are released before the program they were made from.
		for (ClKernel kernel : kernels.values()) {
			kernel.getClKernel().release();
		}
		kernels.clear();
		if (program != null && !program.isReleased()) {
			program.release();
		}
		program = null;
	}

	/** the kernel of the built program by its name, or null if there is no program or no such kernel */
	public ClKernel getKernel(String name) {
		if (program == null) {
			return null;
		}
		// Kernels are cached by name, so every caller of the same name shares one ClKernel and its
		// arguments.
		ClKernel kernel = kernels.get(name);
		if (kernel == null) {
			CLKernel found;
			try {
				found = program.createCLKernel(name);
			} catch (CLException e) {
				// An unknown name gives null and is not cached, so the program is asked again on
				// every call.
				return null;
			}
			kernel = new ClKernel(found, queue);
			kernels.put(name, kernel);
		}
		return kernel;
	}

	/** the work group size sizes are aligned to */
	public int getWorkGroupSize() {
		return workGroupSize;
	}

	/** the size rounded up to a multiple of the alignment */
	public int alignWorkSize(int alignment, int size) {
		// The alignment must be above 0. For example, alignment 32 and size 100 give (131 / 32) *
		// 32 = 128, and size 0 gives 0.
		return (size + alignment - 1) / alignment * alignment;
	}

	/** the number of work items for size items of the kernel: size rounded up to the work group size */
	public int getWorkSize(ClKernel kernel, int size) {
		// The kernel argument is not used. With a group size of 16, a size of 1000 gives 1008, so
		// a kernel must skip items at or past its real size.
		return alignWorkSize(workGroupSize, size);
	}

	/** a buffer of size elements of the type, each of channels values */
	public ClMem createBuffer(int size, Curve type, int channels, CLMemory.Mem[] flags) {
		// count is in values, not bytes: 100 elements of 4 CL_FLOAT channels are 400 floats, 1600
		// bytes.
		int count = size * channels;
		CLBuffer<?> buffer = switch (type) {
			case CL_INT -> context.createIntBuffer(count, flags);
			case CL_FLOAT -> context.createFloatBuffer(count, flags);
			case CL_UCHAR -> context.createByteBuffer(count, flags);
		};
		return keep(buffer);
	}

	public ClMem createFloatBuffer(int size, Curve type, int channels, CLMemory.Mem flag) {
		// This is sized in bytes, then in floats: 100 elements of 4 CL_UCHAR channels are 400
		// bytes, or 100 floats. Integer division drops a remainder, so 3 bytes give 0 floats.
		return keep(context.createFloatBuffer(size * channels * type.getBytes() / Float.BYTES, flag));
	}

	/** a buffer of size elements of the type, each of channels values, held as bytes */
	public ClMem createByteBuffer(int size, Curve type, int channels, CLMemory.Mem flag) {
		return keep(context.createByteBuffer(size * channels * type.getBytes(), flag));
	}

	/** a buffer of count structs of structBytes bytes each */
	public ClMem createStructBuffer(int count, int structBytes, CLMemory.Mem[] flags) {
		return keep(context.createByteBuffer(count * structBytes, flags));
	}

	/**
	 * Every buffer made is kept here, so releaseBuffers and shutdown can release it.
	 */
	private ClMem keep(CLBuffer<?> buffer) {
		ClMem mem = new ClMem(buffer);
		buffers.add(mem);
		return mem;
	}

	/** writes the host memory to the device */
	public void write(ClMem buffer, boolean blocking) {
		// A non-blocking write returns at once; the host memory must stay unchanged until finish
		// or a later blocking call.
		queue.putWriteBuffer(buffer.getClBuffer(), blocking);
	}

	/** reads the device memory into the host memory */
	public void read(ClMem buffer, boolean blocking) {
		queue.putReadBuffer(buffer.getClBuffer(), blocking);
	}

	/** waits until all enqueued work is done */
	public void finish() {
		queue.finish();
	}

	/** releases a buffer (nothing for null) */
	public void release(ClMem buffer) {
		if (buffer != null) {
			buffer.release();
			// Removed from the list, so releaseBuffers does not release it again.
			buffers.remove(buffer);
		}
	}

	/** releases all buffers made */
	public void releaseBuffers() {
		for (ClMem buffer : buffers) {
			buffer.release();
		}
		buffers.clear();
	}

	/** releases everything; the context is no longer available */
	public void shutdown() {
		// Release runs from the inside out: buffers, then kernels and program, then the queue, and
		// the context last.
		releaseBuffers();
		releaseProgram();
		if (queue != null && !queue.isReleased()) {
			queue.release();
		}
		if (context != null && !context.isReleased()) {
			context.release();
		}
	}
}
