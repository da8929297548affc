package unnamed;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.util.function.Supplier;

/**
 * A column of integers packed with a bit width that is not a whole word (E.g. 12 bits): the values lie one after
 * another, from the lowest bit of each word up, in words of {@code wordWidth} bits. A value may start in one packet
 * and end in the next: the bits left over at the end of a packet ({@link #precision} of them) are taken up by the
 * channel of the next packet, which is made with this one as its previous series. Each value is given as
 * {@code raw * scale + bias}.
 */
public class DerivedSeries extends Channel {

	/** the number of bits left over after the last whole value of this packet */
	public final int precision;
	private final long leftover;
	private final long[] values;
	private final double bias;
	private final double scale;

	public DerivedSeries(int bitWidth, Supplier<Number> words, int length, int wordWidth, DerivedSeries previous,
			double bias, double scale) {
		super(null, 0);
		// A value and its mask must fit below 64 bits.
		if (bitWidth <= 0 || bitWidth >= 64) {
			throw new IllegalArgumentException("Bit width out of range: " + bitWidth);
		}
		this.bias = bias;
		this.scale = scale;
		// A negative length gives no values.
		long[] decoded = new long[Math.max(length, 0)];
		// The previous packet's leftover bits become the low bits of the first value.
		BigInteger acc = previous == null ? BigInteger.ZERO : BigInteger.valueOf(previous.leftover);
		int accBits = previous == null ? 0 : previous.precision;
		BigInteger valueMask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
		BigInteger wordMask = BigInteger.ONE.shiftLeft(wordWidth).subtract(BigInteger.ONE);
		int count = 0;
		boolean more = true;
		while (count < decoded.length) {
			while (accBits < bitWidth && more) {
				BigInteger word = nextWord(words);
				if (word == null) {
					more = false;
				} else {
					// Each word goes above the bits already held, masked to wordWidth; for
					// example, with 12-bit values in 8-bit words, two words give 16 bits: one
					// value and 4 left.
					acc = acc.or(word.and(wordMask).shiftLeft(accBits));
					accBits += wordWidth;
				}
			}
			// Input ran out in mid-value; length becomes the count decoded, which can be less than
			// asked for.
			if (accBits < bitWidth) {
				break;
			}
			decoded[count++] = acc.and(valueMask).longValue();
			acc = acc.shiftRight(bitWidth);
			accBits -= bitWidth;
		}
		// the bits after the last whole value go on into the next packet
		while (more && accBits < 64) {
			BigInteger word = nextWord(words);
			if (word == null) {
				more = false;
			} else {
				acc = acc.or(word.and(wordMask).shiftLeft(accBits));
				accBits += wordWidth;
			}
		}
		// At most bitWidth − 1 low bits are carried; for example, 4 bits left of 12-bit values
		// gives a precision of 4.
		this.precision = Math.min(accBits, bitWidth - 1);
		this.leftover = acc.and(BigInteger.ONE.shiftLeft(precision).subtract(BigInteger.ONE)).longValue();
		this.values = decoded;
		this.length = count;
	}

	private static BigInteger nextWord(Supplier<Number> words) {
		try {
			Number word = words.get();
			if (word instanceof BigInteger big) {
				return big;
			}
			return BigInteger.valueOf(word.longValue());
		} catch (BufferUnderflowException e) {
			return null;
		}
	}

	@Override
	protected Number get(int index) {
		long raw = values[index];
		// Raw values stay Long; scaled ones are Double.
		if (scale == 1.0 && bias == 0.0) {
			return raw;
		}
		return raw * scale + bias;
	}
}
