/*
 * Times repeated operations in a ring buffer of window slots, each holding a duration in nanos and
 * a size. startTimerWithValue and stopTimer must alternate, since starting twice throws, and both
 * share a single Stopper. startTimerSlot instead reserves a slot and hands its index to a
 * SlotTimer. summarize reports milliseconds per unit over the filled slots, and create picks
 * between a real timer and a shared fallback built in the static initializer.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

@SuppressWarnings("unused")
public class RollingTimer {

    private String label;
    final long[] durations; // In nanos.
    private final long[] sizes;
    private final int window;
    private int wraps = 0; // Stops recorded after the buffer filled up
    private int count = 0;
    /**
     * -1 means no timer is running; any other value makes the next start throw.
     */
    private long startNanos = -1;
    /**
     * Every start returns this same Stopper, so stopping it records into this instance.
     */
    protected final Stopper timer = this::stopTimer;

    private static RollingTimer fallback;
    private static final String[] decoded;

    RollingTimer(String label, int window) {
        durations = new long[window];
        sizes = new long[window];
        this.window = window;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * True when the sample count is a multiple of align, e.g. count 6 with align 3; align zero
     * throws ArithmeticException.
     */
    public boolean isAligned(int align) {
        return count % align == 0;
    }

    public final Stopper startTimer() {
        return startTimerWithValue(1);
    }

    public Stopper startTimerWithValue(long value) {
        if (startNanos != -1)
            throw new IllegalStateException(decoded[0]);
        startNanos = System.nanoTime();
        // The size goes into the slot that stopTimer will write next, so each duration pairs with
        // its own size.
        sizes[count % durations.length] = value;

        // count and wraps drop by window together, keeping count - wraps unchanged; e.g. window 4,
        // count 9, wraps 5 becomes count 5, wraps 1.
        if (wraps > window) {
            wraps -= window;
            count -= window;
        }

        return timer;
    }

    public void stopTimer() {
        this.durations[this.count % this.durations.length] = System.nanoTime() - this.startNanos;
        count++;
        // Each stop past the first window counts as a wrap, so count - wraps stays at most window.
        if (this.count > this.window) {
            this.wraps++;
        }
        startNanos = -1;
        if (Counter.getCount() == 0) {
            DebugSettings.setTag("");
        }
    }

    /**
     * Only the counters reset, and later stops overwrite slots from zero.
     */
    public void reset() {
        count = 0;
        wraps = 0;
    }

    public DoubleSummaryStatistics summarize() {
        // Slots still marked -1 or with size zero are skipped; nanos over 1e6 times size give
        // milliseconds per unit, e.g. 3,000,000 over size 2 gives 1.5.
        return IntStream.range(0, count - wraps)
                .filter(i -> {
                    if (durations[i] == -1)
                        return false;
                    if (sizes[i] == 0)
                        return false;
                    return true;
                })
                .mapToDouble(i -> durations[i] / (1e6 * sizes[i]))
                .summaryStatistics();
    }

    /**
     * A real timer comes back only with yes, timing or debug enabled, and a positive count;
     * otherwise callers share the fallback.
     */
    public static RollingTimer create(String title, int count, boolean yes) {
        return (yes && (DebugSettings.timingEnabled || DebugSettings.debugEnabled) ?
                count > 0 ? new RollingTimer(title, count) :
                        fallback : fallback
        );
    }

    public final Stopper startSlotTimer() {
        return startTimerSlot(1);
    }

    public Stopper startTimerSlot(long val) {
        String tag = DebugSettings.getTag();
        final int index;
        // Reserving the index and updating the counters under the durations lock gives concurrent
        // callers successive indices.
        synchronized (durations) {
            index = count % this.window;
            count++;
            if (this.wraps > window) {
                this.wraps -= window;
                count -= window;
            }

            if (count > this.window) {
                this.wraps++;
            }
        }
        // -1 marks the slot pending, so summarize skips it while it holds that value.
        durations[index] = -1;
        sizes[index] = val;
        SlotTimer slotTimer = new SlotTimer(this, index);
        if (tag != null) {
            int value = Counter.getCount();
            value++;
            Counter.setCount(value);
        }
        return slotTimer;
    }

    // Decodes the string pool chunk by chunk.
    static {
        // Entry 0 is the double-start message and entry 1 the fallback's label.
        String[] pool = new String[2];
        int slot = 0;
        String data = "";
        int dataLength = "".length();
        // Each later chunk length is read from the character just after the previous chunk.
        char chunkLength = '\u0019';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] s = data.substring(pos, pos + chunkLength).toCharArray();
            int eye = 0;
            do {
                int mush;
                // Each character is XORed with 31 XOR a key picked by its position modulo 7.
                switch (eye % 7) {
                    case 0:
                        mush = 95;
                        break;
                    case 1:
                        mush = 49;
                        break;
                    case 2:
                        mush = 50;
                        break;
                    case 3:
                        mush = 17;
                        break;
                    case 4:
                        mush = 89;
                        break;
                    case 5:
                        mush = 68;
                        break;
                    default:
                        mush = 104;
                        break;
                }
                s[eye] = (char) (s[eye] ^ (31 ^ mush));
                eye++;
            } while (eye < s.length);

            pool[slot++] = new String(s).intern();
            // After advancing past the chunk, the loop's pre-increment skips the length character
            // read below.
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }

        decoded = pool;
        // The fallback is built only after decoded is assigned, since its label comes from the
        // pool.
        fallback = new FallbackTimer(decoded[1], 0);
    }
}
