/*
 * Reads one XML element describing a numeric sample series and turns it into a reader for binary
 * sample data. The constructor takes the element's type attribute and, depending on which of three
 * type strings it matches, fills the bit width, the min and max bounds, scale, bias, the padded
 * flag and a single parsed value, and logs a warning for anything it doesn't recognize.
 * createChannel then wraps a ByteBuffer in a Channel that pulls one number per call, or in a
 * DerivedSeries for bit widths other than 8, 16, 32 and 64. Along the way, toStored and toValue
 * turn each raw sample into a result using those fields.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class SampleSeries {
	
	/**
	 * Kept from the element so that warnings and float parsing can name their source.
	 */
	String nodeName; 
    /**
     * Stays null when the constructor returns early, and createChannel compares it against table
     * entries to choose a decoding path.
     */
    private String type;
    // length of packed integer entries in bits
    private int bitWidth = 0;
    // Scale after offset
    double scale = 1.0;
    /**
     * The lower bound, added to each raw sample before scaling in toStored; also passed with
     * maxValue to SceneLoader.floorLog2 to get bitWidth.
     */
    long minValue = 0;
    long maxValue = 0;
    // Offset added after scaling
    private double bias = 0.0;
    // Last element padded?
    private boolean padded = false;
    /**
     * Holds the element's own text parsed by type, and stays at the Integer 0 when no text or
     * known type is present.
     */
    private Number value = 0;

    private static final String[] stringTable;

    static {
        String[] strings = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 6;
        int pos = -1;
        int key = 13;
        boolean lastPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            // each character is xored with the part's key and a 7-step pattern
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 13;
            pos = -1;
            key = 43;
        }
        stringTable = strings;
    }

    public SampleSeries(Element sdfElement) {
        nodeName = sdfElement.getNodeName();

        // Without this attribute only nodeName is set, and every other field keeps its default.
        if (!sdfElement.hasAttribute(stringTable[4])) {
            return;
        }

        type = sdfElement.getAttribute(stringTable[16]);
        String valueString = sdfElement.getTextContent();

        if (sdfElement.hasAttribute(stringTable[0])) {
            bias = Double.valueOf(sdfElement.getAttribute(stringTable[11]));
        }

        if (type.equals(stringTable[13])) {
            if (sdfElement.hasAttribute(stringTable[1])) {
                String size = sdfElement.getAttribute(stringTable[19]);
                if (size.equals(stringTable[21])) {
                    bitWidth = 32;
                } else if (size.equals(stringTable[10])) {
                    bitWidth = 64;
                } else {
                    // An unknown size falls back to 64 bits, with a warning that names the size.
                    bitWidth = 64;
                    Log.log.warn(stringTable[17] + size);
                }
            } else {
                // With no size attribute, the width defaults to 64 bits.
                bitWidth = 64;
            }
            value = SceneLoader.parseFloatOrWarn(valueString, nodeName + "" + type,false);
            padded = true;
        } else if (type.equals(stringTable[2])) {
            if (sdfElement.hasAttribute(stringTable[18]) &&
                    sdfElement.hasAttribute(stringTable[12])) {
                minValue = Long.parseLong(sdfElement.getAttribute(stringTable[20]));
                maxValue = Long.parseLong(sdfElement.getAttribute(stringTable[15]));
                bitWidth = SceneLoader.floorLog2(minValue, maxValue);

                // A negative lower bound sets padded, so createChannel counts one extra entry.
                if (Long.parseLong(sdfElement.getAttribute(stringTable[20])) < 0) {
                    padded = true;
                }
            }
            if (valueString != null && valueString.length() > 0) {
                value = Long.parseLong(valueString);
            }
        } else if (type.equals(stringTable[6])) {
            if (sdfElement.hasAttribute(stringTable[20]) &&
                    sdfElement.hasAttribute(stringTable[15]) &&
                    sdfElement.hasAttribute(stringTable[3])) {
                minValue = Long.parseLong(sdfElement.getAttribute(stringTable[20]));
                maxValue = Long.parseLong(sdfElement.getAttribute(stringTable[15]));
                if (minValue < 0) {
                    padded = true;
                }
                scale = Double.parseDouble(sdfElement.getAttribute(stringTable[8]));
                bitWidth = SceneLoader.floorLog2(minValue, maxValue);
                if (valueString != null && valueString.length() > 0) {
                    // The raw text is scaled and shifted: text 10, scale 0.5 and bias 2 give
                    // 10*0.5+2 = 7.0.
                    value = Long.parseLong(valueString) * scale + bias;
                }
            } else {
                Log.log.warn(stringTable[9] + sdfElement.toString());
            }
        } else {
            Log.log.warn(stringTable[23] + type);
        }
    }

    public Channel createChannel(ByteBuffer buf, Channel srcChannel) throws IOException {
        Supplier<Number> dataSeries;
        int dataLength;
        
        if (type.equals(stringTable[7])) {
            // 32/64-bit float types
            if (bitWidth == 32) {
                // 32-bit
                FloatBuffer buf32 = buf.asFloatBuffer();
                // The length is the float view's capacity, which is the remaining bytes divided by
                // 4, and the buffer's current byte order is used.
                return new Channel(() -> toStored(buf32.get()), buf32.capacity());
            } else if (bitWidth == 64) {
                DoubleBuffer buf64 = buf.asDoubleBuffer();
                return new Channel(() -> toStored(buf64.get()), buf64.capacity());
            } else {
                assert false : stringTable[14];
                return null;
            }
        }
        if (!type.equals(stringTable[22]) && !type.equals(stringTable[5])) {
            return null;
        }

        if (bitWidth == 8) {
            // 8-bit pack
            dataSeries = () -> buf.get() & ((1<<8)-1); /* mask off sign extension */
            // For bytes the count is the limit itself, one entry per byte.
            dataLength = buf.limit();
        } else if (bitWidth == 16) {
            // 16-bit pack
            ShortBuffer buf16 = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            dataSeries = () -> buf16.get() & ((1<<16)-1);
            dataLength = buf16.limit();
        } else if (bitWidth == 32) {
            // 32-bit pack
            IntBuffer buf32 = buf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            // Unsigned reading keeps high values positive: an int of -1 becomes 4294967295.
            dataSeries = () -> Integer.toUnsignedLong(buf32.get());
            dataLength = buf32.limit();
        } else if (bitWidth == 64) {
            // 64-bit pack
            LongBuffer buf64 = buf.asLongBuffer();
            // 64-bit values are returned signed, because no wider type is used to widen them.
            dataSeries = buf64::get;
            dataLength = buf64.limit();
        } else {
            // other widths are read through the next larger unsigned word
            int w;
            Supplier<Number> encoder;
            // The word width w is the smallest of 8, 16 or 32 that is larger than bitWidth, and 64
            // for anything else.
            if (bitWidth < 8) {
                w = 8;
                encoder = () -> buf.get() & ((1<<8)-1);
            } else if (bitWidth < 16) {
                w = 16;
                ShortBuffer buf16 = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                encoder = () -> buf16.get() & ((1<<16)-1);
            } else if (bitWidth < 32) {
                w = 32;
                IntBuffer buf32 = buf.asIntBuffer();
                encoder = () -> buf32.get() & ~0;
            } else {
                w = 64;
                LongBuffer buf64 = buf.asLongBuffer();
                // Unsigned 64-bit words are wrapped in BigInteger, since a long can't hold values
                // above Long.MAX_VALUE.
                encoder = () -> new BigInteger(Long.toUnsignedString(buf64.get()));
            }
            DerivedSeries descSeries = null;
            int descSetLength;
            if (srcChannel instanceof DerivedSeries) {
                descSeries = (DerivedSeries) srcChannel;
                // The source series' precision bits are added before dividing: a limit of 3 bytes,
                // a precision of 4 and 12-bit entries give (24+4)/12 = 2, plus 1 if padded.
                descSetLength = (8*buf.limit()+descSeries.precision)/bitWidth+(padded ? 1 : 0);
            } else {
                // The bit count is divided by the entry width: 3 bytes at 12 bits give 24/12 = 2
                // entries, and padding makes 3.
                descSetLength = 8*buf.limit()/bitWidth+(padded ? 1 : 0);
            }
            return new DerivedSeries(bitWidth, encoder, descSetLength, w, descSeries, bias, scale);
        }

        // Only the scaled type adds bias, through toValue; the other integer types stop after
        // toStored.
        if (stringTable[6].equals(type)) {
            return new Channel(() -> toValue(toStored(dataSeries.get())), dataLength);
        } else {
            return new Channel(() -> toStored(dataSeries.get()), dataLength);
        }
    }

    public Number toStored(Number value){
        // The lower bound is added before scaling: min -5, raw 10 and scale 2 give (−5+10)*2 =
        // 10.0, returned as a Double.
        return ((minValue + value.doubleValue())*scale);
    }

    public Number toValue(Number stored){
        // Adds bias to the stored value: a stored 10.0 and a bias of 2 give 12.0.
        return ((stored.doubleValue()) + bias);
    }

	public Number getValue() {
		// The boxed type depends on the branch taken in the constructor: Long for plain integers,
		// a Double for scaled values, or the default Integer 0.
		return value;
	}
}
