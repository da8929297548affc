/*
 * Runs small OpenCL kernels end to end through ClContext. It builds a program from a header, a
 * source and a define, fills buffers, runs two kernels and reads the results back. It then checks
 * that a source which fails to compile leaves no program. The finally block shuts the context down
 * even when an assertion fails, after which the context reports itself unavailable.
 */
package opencl.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jogamp.opencl.CLMemory;

// the OpenCL wrapper ClBenchmark runs its kernels with, on PoCL; ClBenchmark's main opens its context and then stops
// at its hidden mode (strings[71]), and its kernel sources are hidden too
class ClContextTest {

	@TempDir
	Path dir;

	@Test
	void runsKernelOnDevice() throws Exception {
		Path header = dir.resolve("scale.h");
		Files.writeString(header, "#define SCALE(v) ((v) * FACTOR)\n");
		Path source = dir.resolve("count.cl");
		Files.writeString(source, """
				__kernel void count(int rows, int cols, __global const int* in, __global int* out) {
					int i = get_global_id(0);
					if (i < rows) {
						int sum = 0;
						for (int j = 0; j < cols; j++) sum += in[i * cols + j];
						out[i] = SCALE(sum);
					}
				}
				__kernel void halve(__global const float* in, __global float* out) {
					int i = get_global_id(0);
					out[i] = in[i] / 2;
				}
				""");
		ClContext context = ClContext.create();
		assertTrue(context.isAvailable());
		try {
			// Before build, no kernel can be found.
			assertNull(context.getKernel("count"));
			context.addHeader(header.toString());
			context.addSource(source.toString());
			// The header's SCALE uses FACTOR, so the define has to be in place, together with both
			// files, before build is called.
			context.addDefine("FACTOR", "3");
			assertNotNull(context.build(""));
			ClKernel kernel = context.getKernel("count");
			assertNull(context.getKernel("none"));

			int rows = 50;
			int cols = 7;
			// The work size is a multiple of the work-group size and can exceed rows; the kernel's
			// i < rows check skips the extra work items.
			int work = context.getWorkSize(kernel, rows);
			assertEquals(0, work % context.getWorkGroupSize());
			ClMem in = context.createBuffer(work * cols, Curve.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY });
			ClMem out = context.createBuffer(work, Curve.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
			int[] data = new int[work * cols];
			for (int i = 0; i < rows * cols; i++) {
				// Each row holds 0..6, which sums to 21, and SCALE multiplies that by FACTOR 3,
				// giving 63. The padding entries beyond rows × cols stay 0.
				data[i] = i % cols;
			}
			in.putInts(data);
			kernel.resetArgs();
			kernel.putInt(rows).putInt(cols).putBuffer(in).putBuffer(out);
			// The input is written with blocking true before enqueue, and finish waits for the
			// kernel to end before out is read back.
			context.write(in, true);
			kernel.enqueue(0, work, context.getWorkGroupSize());
			context.finish();
			context.read(out, true);
			IntBuffer result = (IntBuffer) out.getBuffer();
			for (int i = 0; i < rows; i++) {
				assertEquals(3 * 21, result.get(i));
			}

			// floats through a byte buffer of 4-byte elements
			ClKernel half = context.getKernel("halve");
			ClMem values = context.createByteBuffer(work, Curve.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			ClMem halves = context.createFloatBuffer(work, Curve.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
			float[] f = new float[work];
			f[5] = 9f;
			values.putFloats(f);
			half.resetArgs();
			half.putBuffer(values).putBuffer(halves);
			context.write(values, false);
			// Only index 5 is non-zero, so after the blocking read that entry should hold 9 / 2 =
			// 4.5.
			half.enqueue(0, work, 0);
			context.read(halves, true);
			assertEquals(4.5f, ((FloatBuffer) halves.getBuffer()).get(5));
			context.releaseBuffers();

			// a source that does not compile gives no program
			context.resetProgram();
			Path broken = dir.resolve("broken.cl");
			// The unclosed parameter list makes this source fail to compile.
			Files.writeString(broken, "__kernel void f( { }");
			context.addSource(broken.toString());
			assertNull(context.build(""));
			assertNull(context.getProgram());
		} finally {
			context.shutdown();
		}
		assertFalse(context.isAvailable());
	}
}
