/*
 * Stand-in for the machine's sound inputs (microphone or line-in devices) that recordings are taken from. This
 * machine has no sound input device, so there is one stand-in input; it gives an empty signal: silence, 16-bit mono
 * at 44.1 kHz, delivered at the pace a real device would deliver it.
 */
package unnamed;

import java.util.List;

import javax.sound.sampled.AudioFormat;

public class SoundInput {

	private static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 1, true, false);

	private static final List<SoundInput> INPUTS = List.of(new SoundInput("Silent input"));

	private final String name;

	private long opened;
	private long delivered;

	private SoundInput(String name) {
		this.name = name;
	}

	// the sound inputs of this machine
	public static List<SoundInput> list() {
		return INPUTS;
	}

	public String getName() {
		return name;
	}

	public AudioFormat getFormat() {
		return FORMAT;
	}

	// starts delivering the signal
	public synchronized void open() {
		opened = System.nanoTime();
		delivered = 0;
	}

	public synchronized void close() {
		opened = 0;
	}

	/**
	 * Reads the signal that has come in since the last read, waiting for at least one frame: silence.
	 *
	 * @return the number of bytes read, or -1 when the input is not open
	 */
	public int read(byte[] buffer) throws InterruptedException {
		int frameSize = FORMAT.getFrameSize();
		while (true) {
			long due;
			synchronized (this) {
				if (opened == 0) {
					return -1;
				}
				long frames = (long) ((System.nanoTime() - opened) / 1e9 * FORMAT.getFrameRate());
				due = frames * frameSize - delivered;
				if (due >= frameSize) {
					int n = (int) Math.min(due, buffer.length / frameSize * frameSize);
					java.util.Arrays.fill(buffer, 0, n, (byte) 0);
					delivered += n;
					return n;
				}
			}
			Thread.sleep(5);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
