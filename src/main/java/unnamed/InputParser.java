package unnamed;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// reads the values of a model stream and knows how far it has read
public class InputParser extends DataInputStream {

	// counts the bytes read through it
	private static final class CountingStream extends FilterInputStream {

		private long position;
		private long mark;

		CountingStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			// The -1 at end of stream is not counted.
			int b = super.read();
			if (b >= 0) {
				position++;
			}
			return b;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			// A result of -1 or 0 leaves the count as it is.
			int n = super.read(buffer, offset, length);
			if (n > 0) {
				position += n;
			}
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			// Counts only the bytes actually skipped, which may be fewer than asked.
			long skipped = super.skip(n);
			position += skipped;
			return skipped;
		}

		@Override
		public synchronized void mark(int limit) {
			super.mark(limit);
			// The count is saved with the mark so that reset rewinds it too.
			mark = position;
		}

		@Override
		public synchronized void reset() throws IOException {
			super.reset();
			position = mark;
		}
	}

	public InputParser(InputStream in) {
		super(new CountingStream(in));
	}

	// the number of bytes read so far
	public long getPosition() {
		// The cast holds because the constructor always wraps the stream in a CountingStream.
		return ((CountingStream) in).position;
	}
}
