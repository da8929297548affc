package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Records from a sound input to a WAV file. The progress handler is told how much of the longest recording
 * (MAX_SECONDS) is taken, in percent; at 100 the recording ends by itself and the file is written.
 */
public class Recorder {

	// a recording ends by itself after this many seconds
	public static final int MAX_SECONDS = 3600;

	/**
	 * Volatile because the recording thread reads it while setDevice may swap it.
	 */
	private volatile SoundInput device;
	private final Consumer<Float> progress;
	private final ByteArrayOutputStream signal = new ByteArrayOutputStream();
	private Thread thread;
	private Path file;
	/**
	 * Volatile because the recording loop reads it without the lock; finish clears it.
	 */
	private volatile boolean running;
	private boolean written;

	public Recorder(SoundInput device, Consumer<Float> progress) {
		this.device = device;
		this.progress = progress;
	}

	public SoundInput getDevice() {
		return device;
	}

	// records from another input from now on
	public synchronized void setDevice(SoundInput device) {
		// while recording, only an input with the same audio format can take over
		if (running && !device.getFormat().matches(this.device.getFormat())) {
			return;
		}
		// Only while recording is the old input closed and the new one opened here; otherwise
		// start opens it.
		SoundInput old = this.device;
		this.device = device;
		if (running) {
			old.close();
			device.open();
		}
	}

	/**
	 * Starts recording into the file (made when the recording ends).
	 *
	 * @return true if it started; false if the recorder already ran or has no input
	 */
	public synchronized boolean start(Path file) {
		// A set thread is never cleared, so a recorder records only once; a second start returns
		// false.
		if (running || thread != null || device == null) {
			return false;
		}
		this.file = file;
		running = true;
		device.open();
		thread = new Thread(this::record, "recorder");
		// A daemon thread lets the program exit mid-recording, and then no file is written.
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	private void record() {
		byte[] buffer = new byte[4096];
		// For example 44100 frames a second at 4 bytes a frame gives 176400 bytes a second, so an
		// hour holds 635040000 bytes in memory.
		float bytesPerSecond = device.getFormat().getFrameRate() * device.getFormat().getFrameSize();
		try {
			while (running) {
				int n = device.read(buffer);
				// A negative read is skipped; the loop ends once running is cleared.
				if (n < 0) {
					if (!running) {
						break;
					}
					continue;
				}
				signal.write(buffer, 0, n);
				// For example 176400 bytes at 176400 bytes a second is 1 s of 3600, about 0.028
				// percent.
				float percent = Math.min(100f, signal.size() / bytesPerSecond / MAX_SECONDS * 100f);
				if (percent >= 100f) {
					// The file is written before the handler hears 100.
					finish();
					progress.accept(percent);
					return;
				}
				progress.accept(percent);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Ends the recording and writes the file.
	 *
	 * @return true if the file was written
	 */
	public boolean stop() {
		Thread t;
		synchronized (this) {
			// The join happens outside the lock, so the recording thread can still enter the
			// synchronized finish.
			t = thread;
		}
		if (t == null) {
			return false;
		}
		boolean result = finish();
		// When stop runs on the recording thread (from the progress handler), it must not join
		// itself.
		if (t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return result;
	}

	// stops reading and writes the file once
	private synchronized boolean finish() {
		// A second call does not write again; after a failed write written stays false, so a later
		// call tries again.
		if (written) {
			return true;
		}
		running = false;
		device.close();
		byte[] data = signal.toByteArray();
		try {
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			try (AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(data), device.getFormat(),
					data.length / device.getFormat().getFrameSize())) {
				AudioSystem.write(in, AudioFileFormat.Type.WAVE, file.toFile());
			}
			written = true;
			return true;
		} catch (IOException e) {
			Log.log.error("can't write the recording " + file + ": " + e.getMessage());
			return false;
		}
	}
}
