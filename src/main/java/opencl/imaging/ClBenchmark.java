/*
 * Runs OpenCL micro-benchmarks through one shared ClContext and prints their timings. main picks
 * one of four test families by comparing mode against table entries. Each family has its own
 * runner, which builds the program if none exists yet, fetches a kernel by name, fills and uploads
 * device buffers, enqueues work, waits, and returns elapsed milliseconds or a negative status
 * code. main stores every result per kernel and run, then prints a table, per-kernel averages and
 * percentages relative to the first kernel. All message, source and kernel-name text is read by
 * index from the string table built in the static initializer, and every runner reads the static
 * context, so main must create it before any runner is called.
 */
package opencl.imaging;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageWriter;
import unnamed.Log;
import unnamed.ImageFormat;

public class ClBenchmark {
    /**
     * Shared by every runner; assigned once in main and shut down either at the end of main or by
     * a runner on a fatal error.
     */
    private static ClContext context;
    /**
     * Filled once by the static initializer and read only by fixed index throughout the class.
     */
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed segments, each XOR-ed with a per-block key
    static {
        // Has 79 slots; the highest index read anywhere below is 78.
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment's length comes from this initial value, while every later segment's
        // length is the char stored just before it in data.
        char segmentLength = '\u0016';
        // Starts at -1 because the loop increments offset before each substring, which places the
        // first segment at index 0 and skips each later length char.
        int offset = -1;
        int key = 104;
        boolean secondBlock = false;

        while (dataLength > 0) {
            offset++;
            String segment = data.substring(offset, offset + segmentLength);

            char[] chars = segment.toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment, and each is
                // combined with the current block key.
                switch (k % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                // XOR with the same value is its own inverse, so this restores each char in place.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);

            // Interning makes equal entries share one instance.
            decoded[count++] = new String(chars).intern();

            // After the segment, offset points at the next length char, which is read here; the
            // loop's increment then skips past it.
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }

            // Ending the second block ends decoding; ending the first switches to the second block
            // below.
            if (secondBlock) break;

            // The second block restarts parsing with its own data, initial segment length and key,
            // and appends to the same array.
            data = "";
            dataLength = data.length();
            segmentLength = '\t';
            offset = -1;
            key = 115;
            secondBlock = true;
        }

        strings = decoded;
    }

    public static void main(String[] args) {
        // Logging is set up before any step that can log an error.
        Log.init(strings[50]);

        // If no OpenCL device is usable, main returns before any runner touches the context.
        context = ClContext.create();
        if (!context.isAvailable()) {
            Log.log.error(strings[75]);
            return;
        }

        // mode is fixed here, so the branch taken below is the one whose table entry equals this
        // value.
        String mode = strings[71];

        // These defaults apply when no branch matches: tests is empty, so the run and print loops
        // do nothing and testMethod is never called.
        String[] tests = new String[0];
        String[] kernels = new String[0];
        Function<String, Long> testMethod = ClBenchmark::reportMissingKernel;

        int runs = 1;

        // Each branch sets the run count, display labels and kernel names, which are parallel
        // arrays matched by index, and the runner applied to each name.
        if (mode.equals(strings[71])) {
            runs = 1;
            tests = new String[] {strings[38], strings[67]};
            kernels = new String[] {strings[0], strings[27]};
            testMethod = ClBenchmark::runImageKernel;
        } else if (mode.equals(strings[57])) {
            runs = 10;
            tests = new String[] {strings[63], strings[51], strings[39]};
            kernels = new String[] {strings[10], strings[2], strings[53]};
            testMethod = ClBenchmark::runIntKernel;
        } else if (mode.equals(strings[48])) {
            runs = 5;
            tests = new String[] {strings[62]};
            kernels = new String[] {strings[36]};
            testMethod = ClBenchmark::runBufferReset;
        } else if (mode.equals(strings[29])) {
            runs = 1;
            tests = new String[] {strings[78], strings[19]};
            kernels = new String[] {strings[35], strings[41]};
            testMethod = ClBenchmark::runReduction;
        }

        // Indexed as [kernel][run]; entries left unfilled after an early stop stay 0.
        long[][] results = new long[tests.length][runs];

        // Kernels run from the last index to the first, and each one runs up to runs times.
        for (int kernel = tests.length - 1; kernel >= 0; kernel--) {
            for (int run = 0; run < runs; run++) {
                results[kernel][run] = testMethod.apply(kernels[kernel]);

                // A non-positive result, which is either a failure code or a 0 ms timing, ends the
                // remaining runs for this kernel. For example, with 10 runs and -3 on the third
                // run, the row is t1, t2, -3 and then seven zeros, and all ten values are
                // averaged.
                if (results[kernel][run] <= 0) break;
            }
        }

        System.out.println("");

        for (int kernel = 0; kernel < tests.length; kernel++) System.out.print(tests[kernel]);
        System.out.println("");

        // Prints one row per run, with one column per kernel.
        for (int run = 0; run < runs; run++) {
            for (int kernel = 0; kernel < tests.length; kernel++)
                System.out.printf(strings[18], results[kernel][run]);
            System.out.println("");
        }

        for (int kernel = 0; kernel < tests.length; kernel++) System.out.print(strings[3]);
        System.out.println("");

        float[] times = new float[tests.length];

        for (int kernel = 0; kernel < tests.length; kernel++) {
            // The average covers every slot, including zeros and negative codes left by an early
            // stop.
            times[kernel] = average(results[kernel]);
            System.out.printf(strings[42], times[kernel]);
        }

        System.out.println("");

        // Each percentage is relative to the first kernel, so averages of 40 and 30 print as 100
        // and 75. A zero first average gives Infinity or NaN through float division instead of an
        // exception.
        for (int kernel = 0; kernel < tests.length; kernel++)
            System.out.printf(strings[30], 100f * times[kernel] / times[0]);

        System.out.println("");

        // Releases the context only after every kernel and run has finished.
        context.shutdown();

        System.out.println(strings[43]);
    }

    /**
     * Sums into a float; an empty array gives 0f / 0 = NaN.
     */
    public static float average(long[] data) {
        float total = 0f;
        for (int i = 0; i < data.length; i++) total += data[i];
        return total / data.length;
    }

    /**
     * Serves as the default runner. Returning 0 makes main stop further runs of that kernel.
     */
    public static long reportMissingKernel(String s) {
        Log.log.error(strings[61]);
        return 0;
    }

    public static long runIntKernel(String name) {
        // Data is 2000 rows of 7000 ints, which is 14,000,000 values in all.
        int testDataSize = 2000;
        int dataLength = 7000 * testDataSize;
        CLProgram program = context.getProgram();
        // This size sets both the host array and the device buffers, so it must be at least
        // dataLength or the fill loop below would index past the array.
        int globalWorkSize = context.alignWorkSize(Float.BYTES * 8, dataLength);

        // Builds only when the context has no program yet. Failure codes are -2 for a failed
        // build, -3 for a missing kernel, -1 for a setup or enqueue exception and -4 for a bad
        // work size.
        if (program == null) {
            context.addSource(strings[22]);
            context.addDefine(strings[60], "");
            program = context.build(strings[56]);

            if (program == null) {
                context.shutdown();
                return -2;
            }
        }

        ClKernel kernel = context.getKernel(name);
        if (kernel == null) {
            context.shutdown();
            return -3;
        }

        int[] buffer = new int[globalWorkSize];

        // Sets the first dataLength entries to 1 in row-major order (row i starts at i * 7000).
        // Entries past dataLength up to globalWorkSize stay 0.
        for (int i = 0; i < testDataSize; i++) for (int j = 0; j < dataLength / testDataSize; j++) buffer[j + (i * (dataLength / testDataSize))] = 1;

        ClMem inputBuffer = null;
        ClMem outputBuffer = null;

        try {
            inputBuffer = context.createBuffer(globalWorkSize, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            outputBuffer = context.createBuffer(globalWorkSize, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});

            inputBuffer.putInts(buffer);

            kernel.resetArgs();
            // Arguments are bound in order as row length (7000), row count (2000), input and
            // output, and this must match the kernel's parameter order.
            kernel.putInt(dataLength / testDataSize).putInt(testDataSize).putBuffer(inputBuffer).putBuffer(outputBuffer);
        } catch (Exception exception) {
            Log.log.error(strings[1] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            context.release(inputBuffer);
            context.release(outputBuffer);
            return -1;
        }

        // The blocking upload finishes before the clock starts, so transfer time is not counted.
        context.write(inputBuffer, true);

        // The global size must be an exact multiple of the work-group size, or the run is
        // abandoned and the context shut down.
        if (globalWorkSize % context.getWorkGroupSize() != 0) {
            Log.log.error(strings[68]);
            context.shutdown();
            return -4;
        }

        long start = System.currentTimeMillis();

        try {
            // All 20 launches are timed together. Enqueue does not wait for completion, which is
            // why finish() comes before the end time is taken.
            for (int i = 0; i < 20; i++) {
                kernel.enqueue(0, globalWorkSize, 0);
            }
        } catch (Exception exception) {
            Log.log.error(strings[5] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -1;
        }

        context.finish();

        long end = System.currentTimeMillis();

        long elapsed = end - start;

        // The result read happens after timing, so it is excluded from elapsed.
        context.read(outputBuffer, true);

        System.out.println(strings[49] + elapsed + strings[59]);

        int[] outputData = new int[dataLength];

        context.releaseBuffers();

        return elapsed;
    }

    public static long runImageKernel(String name) {
        CLProgram program = context.getProgram();
        // On first use the program is built from one define and five sources.
        if (program == null) {
            context.addDefine(strings[66], "");
            context.addSource(strings[13]);
            context.addSource(strings[58]);
            context.addSource(strings[54]);
            context.addSource(strings[17]);
            context.addSource(strings[6]);
            program = context.build(strings[9]);

            if (program == null) {
                context.shutdown();
                return -2;
            }
        }

        ClKernel kernel = context.getKernel(name);
        if (kernel == null) {
            context.shutdown();
            return -3;
        }

        BufferedImage image = ImageWriter.convert(ImageWriter.read(ImageWriter.resolve(strings[24])));
        int width = image.getWidth();
        int height = image.getHeight();
        // One work item is sized per pixel, rounded by the context for the kernel.
        int globalWorkSize = context.getWorkSize(kernel, width * height);

        int kernelDataSize = 2;
        // Holds a leading count plus six four-byte values per entry: 1 + 2 * 6 = 13 elements of 4
        // uchars, which is 52 bytes, exactly what the writes below fill (4 + 2 * 24).
        int byteBufferSize = 1 + kernelDataSize * 6;

        // This is the 4x4 identity matrix, stored as 16 floats.
        float[] transformMatrix =
                new float[] {
                        1, 0, 0, 0,
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0, 0, 0, 1
                };

        ClMem result;
        ClMem image_cl;
        ClMem kernelData;
        ClMem transformMatrixClMem;
        ClMem bounds;

        try {
            result = context.createFloatBuffer(globalWorkSize, Curve.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            image_cl = context.createBuffer(globalWorkSize, Curve.CL_UCHAR, 4, new CLMemory.Mem[] {CLMemory.Mem.READ_ONLY});
            kernelData = context.createByteBuffer(byteBufferSize, Curve.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            transformMatrixClMem = context.createFloatBuffer(transformMatrix.length, Curve.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            // Gives seven floats per work item. The host never writes it; it is only passed to the
            // kernel.
            bounds = context.createStructBuffer(globalWorkSize, Float.BYTES * 7, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});

            // Copies the packed ARGB ints straight into the 4-uchar buffer. The cast requires
            // ImageWriter.convert to return an image backed by DataBufferInt.
            image_cl.putInts(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
        } catch (Exception exception) {
            Log.log.error(strings[34] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            context.releaseBuffers();
            return -4;
        }

        try {
            ByteBuffer byteBuffer = (ByteBuffer) kernelData.getBuffer();
            // Rewinding makes the writes start at byte 0 whatever the buffer's earlier position
            // was.
            byteBuffer.rewind();

            byteBuffer.putInt(kernelDataSize);

            // Each entry is two ints followed by four floats, and the count written above must
            // equal the number of entries.
            byteBuffer.putInt(3408);
            byteBuffer.putInt(4);
            byteBuffer.putFloat(2);
            byteBuffer.putFloat(0f);
            byteBuffer.putFloat(0f);
            byteBuffer.putFloat(1.5f);

            byteBuffer.putInt(3408);
            byteBuffer.putInt(4);
            byteBuffer.putFloat(0f);
            byteBuffer.putFloat(0f);
            byteBuffer.putFloat(0.5f);
            byteBuffer.putFloat(0.4999f);

            // Rewinds again so the buffer position is back at 0 before upload.
            byteBuffer.rewind();

        } catch (Exception exception) {
            Log.log.error(strings[31] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -1;
        }

        try {
            transformMatrixClMem.putFloats(transformMatrix);

            kernel.resetArgs();
            // Argument order must match the kernel's parameters: result, image, kernel data,
            // bounds, matrix, width, height.
            kernel.putBuffer(result).putBuffer(image_cl).putBuffer(kernelData).putBuffer(bounds).putBuffer(transformMatrixClMem).putInt(width).putInt(height);
        } catch (Exception exception) {
            Log.log.error(strings[28] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -1;
        }

        // These writes are non-blocking and are queued before the kernel launch.
        context.write(image_cl, false);
        context.write(transformMatrixClMem, false);
        context.write(kernelData, false);

        int extension = 1;

        // Only the kernel matching this entry gets suffix 2 in the output file name; every other
        // kernel gets 1.
        if (name.equals(strings[64])) extension = 2;

        long start = System.currentTimeMillis();

        try {
            kernel.enqueue(0, globalWorkSize, 0);
        } catch (Exception exception) {
            Log.log.error(strings[7] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -1;
        }

        context.finish();

        long elapsed = System.currentTimeMillis() - start;

        System.out.println(strings[15] + elapsed + strings[59]);

        context.read(result, true);

        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer outputBuffer = (FloatBuffer) result.getBuffer();
        // x holds the row and y the column, so setRGB(y, x) addresses (column, row). With width
        // 640, i = 1300 gives row 2 and column 20.
        for (int i = 0; i < width * height; i++) {
            float test = outputBuffer.get(i);
            int x = i / width;
            int y = i % width;

            // The tests run in order. -0f equals 0f, so it maps to black. NaN fails every
            // comparison before it and only matches the isNaN test.
            if (test == 0f) output.setRGB(y, x, Color.BLACK.getRGB());
            else if (test == Float.POSITIVE_INFINITY) output.setRGB(y, x, Color.CYAN.getRGB());
            else if (test == Float.NEGATIVE_INFINITY) output.setRGB(y, x, Color.RED.getRGB());
            else if (test > 0f) output.setRGB(y, x, Color.GREEN.getRGB());
            else if (test < 0f) output.setRGB(y, x, Color.YELLOW.getRGB());
            else if (Float.isNaN(test)) output.setRGB(y, x, Color.GRAY.getRGB());
            else output.setRGB(y, x, Color.WHITE.getRGB());
        }

        // Each buffer is released explicitly here, and context.releaseBuffers() is not called.
        context.release(result);
        context.release(image_cl);
        context.release(kernelData);
        context.release(transformMatrixClMem);
        context.release(bounds);

        String outputName = strings[4] + strings[32] + extension + ImageFormat.PNG.extension();

        ImageWriter.write(output, outputName, ImageFormat.PNG);

        return elapsed;
    }

    public static long runBufferReset(String name) {
        // 16 * 1024 * 1024 = 16,777,216 ints per buffer before rounding.
        int size = 1024 * 1024 * 16;

        CLProgram program = context.getProgram();

        if (program == null) {
            // Clears the program state before the header, source and define are added for this
            // build.
            context.resetProgram();
            context.addHeader(strings[74]);
            context.addSource(strings[70]);
            context.addDefine(strings[52], "");

            program = context.build(strings[16]);

            if (program == null) {
                Log.log.error(strings[40]);
                return -1;
            }
        }

        ClKernel test1 = context.getKernel(strings[20]);
        ClKernel test2 = context.getKernel(strings[77]);
        context.getKernel(strings[55]);

        // Sizes both buffers and every launch from test1's work-size rounding.
        int total = context.getWorkSize(test1, size);

        // Timing starts before allocation, so the result includes allocation, all four passes and
        // their blocking reads.
        long start = System.currentTimeMillis();

        ClMem test1Buffer;
        ClMem test3Buffer;
        try {
            test1Buffer = context.createBuffer(total, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            test3Buffer = context.createBuffer(total, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
        } catch (Exception exception) {
            Log.log.error(strings[11] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            context.releaseBuffers();
            return -4;
        }

        for (int run = 0; run < 4; run++) {
            System.out.printf(strings[65], run);

            // Zeroes the host copy by absolute index. rewind() keeps the position at 0 for the
            // upload that follows.
            IntBuffer data = (IntBuffer) test1Buffer.getBuffer();
            data.rewind();
            for (int i = 0; i < total; i++) {
                data.put(i, 0);
            }

            try {
                // Both kernels share test1Buffer; test1 gets 1 as its first argument and test2
                // gets 2.
                test1.resetArgs();
                test1.setInt(0, 1);
                test1.setBuffer(1, test1Buffer);

                test2.resetArgs();
                test2.setInt(0, 2);
                test2.setBuffer(1, test1Buffer);
            } catch (Exception exception) {
                Log.log.error(strings[76] + exception.getMessage() + "\n" + Log.stackTrace(exception));
                return -3;
            }

            context.write(test1Buffer, false);

            if (total % context.getWorkGroupSize() != 0) {
                Log.log.error(strings[72]);
                context.shutdown();
                return -4;
            }

            try {
                // Each pass runs test1 and then test2 on test1Buffer, then rebinds test1 to
                // test3Buffer and runs it again. The pass ends with a blocking read of
                // test1Buffer.
                test1.enqueue(0, total, 0);
                test2.enqueue(0, total, 0);

                test1.resetArgs();
                test1.setInt(0, 1);
                test1.setBuffer(1, test3Buffer);

                test1.enqueue(0, total, 0);

                context.read(test1Buffer, true);
            } catch (Exception exception) {
                Log.log.error(strings[26] + exception.getMessage() + "\n" + Log.stackTrace(exception));
                return -3;
            }
        }

        context.release(test3Buffer);
        context.release(test1Buffer);
        context.releaseBuffers();

        return System.currentTimeMillis() - start;
    }

    public static long runReduction(String name) {
        // Requests 2048 items, before the context rounds the size for the kernel.
        int size = 1024 * 2;

        CLCommandQueue queue = context.getQueue();

        CLProgram program = context.getProgram();

        if (program == null) {
            context.resetProgram();
            context.addHeader(strings[14]);
            context.addSource(strings[33]);
            context.addDefine(strings[45], "");
            program = context.build(strings[8]);

            if (program == null) {
                Log.log.error(strings[73]);
                return -2;
            }
        }

        ClKernel test1 = context.getKernel(strings[25]);
        ClKernel test2 = context.getKernel(strings[21]);

        int total = context.getWorkSize(test1, size);

        // Divides the work-group size by four to get both the local size and the items per group.
        // For example, 256 gives 64, and 2048 / 64 = 32 output ints, one per group.
        int correctedKernelSize = context.getWorkGroupSize() / Float.BYTES;
        int outTotal = total / correctedKernelSize;

        ClMem inBuffer;
        ClMem outBuffer;
        try {
            inBuffer = context.createBuffer(total, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
            outBuffer = context.createBuffer(outTotal, Curve.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
        } catch (Exception exception) {
            Log.log.error(strings[69] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            context.releaseBuffers();
            return -4;
        }

        try {
            test1.resetArgs();
            test1.putInt(1).putBuffer(inBuffer);

            test2.resetArgs();
            // putLocal reserves per-group local memory of correctedKernelSize for the reduction
            // kernel.
            test2.putBuffer(inBuffer).putBuffer(outBuffer).putLocal(correctedKernelSize);
        } catch (Exception exception) {
            Log.log.error(strings[37] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -3;
        }

        Long executionTime = 0L;
        long start = System.currentTimeMillis();

        try {
            // Unlike the other runners, the blocking upload here sits inside the timed section.
            context.write(inBuffer, true);

            // Both kernels launch with the same global and local sizes, so test2 sees groups of
            // correctedKernelSize items.
            test1.enqueue(0, total, correctedKernelSize);
            test2.enqueue(0, total, correctedKernelSize);
        } catch (Exception exception) {
            Log.log.error(strings[46] + exception.getMessage() + "\n" + Log.stackTrace(exception));
            return -4;
        }
        // Waits on the command queue itself so both kernels finish before the clock is read.
        queue.finish();
        executionTime += System.currentTimeMillis() - start;

        context.read(outBuffer, true);

        int totalW = 0;

        IntBuffer outBufBuffer = (IntBuffer) outBuffer.getBuffer();
        outBufBuffer.rewind();

        // Prints each group's partial result and sums them on the host into the final total.
        for (int i = 0; i < outTotal; i++) {
            int j = outBufBuffer.get(i);

            System.out.printf(strings[47], j);

            totalW += j;
        }

        System.out.printf(strings[23], totalW);

        context.releaseBuffers();

        System.out.println(strings[12] + executionTime + strings[44]);

        return executionTime;
    }

    /**
     * Returns the float's IEEE 754 bits in big-endian order; 1.0f has bits 0x3F800000 and becomes
     * {0x3F, 0x80, 0x00, 0x00}.
     */
    public static byte[] floatToBytes(float data) {
        int intBits = Float.floatToIntBits(data);

        return new byte[] {(byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8), (byte) (intBits)};
    }
}
