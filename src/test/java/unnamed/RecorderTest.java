/*
 * Checks that a Recorder on the first listed sound input writes a 44.1 kHz WAV file whose length
 * matches the time it ran and whose bytes are all zero, that it reports progress while recording,
 * and that it refuses any second start.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the recorder RecorderDialog records with (the dialog's constructor stops at its hidden file name, STRINGS[13]),
// recording from the stand-in sound input
class RecorderTest {

	@TempDir
	Path dir;

	@Test
	void recordsInputToWaveFile() throws Exception {
		// SoundInput.list() must hold at least one input, or get(0) throws before anything is
		// recorded.
		SoundInput input = SoundInput.list().get(0);
		List<Float> progress = new ArrayList<>();
		Recorder recorder = new Recorder(input, progress::add);
		// The takes folder does not exist yet, and start is still expected to answer true.
		Path file = dir.resolve("takes").resolve("take.wav");
		assertTrue(recorder.start(file));
		assertFalse(recorder.start(file));
		// About 300 ms of recording; the length check below allows anything from 0.2 to 2 seconds
		// around it.
		Thread.sleep(300);
		assertTrue(recorder.stop());
		assertFalse(progress.isEmpty());
		assertTrue(progress.get(progress.size() - 1) < 100f);
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file.toFile())) {
			assertEquals(44100f, in.getFormat().getSampleRate());
			// Frames over frame rate, for example 13230 frames at 44100 per second give 0.3
			// seconds.
			double seconds = in.getFrameLength() / in.getFormat().getFrameRate();
			assertTrue(seconds > 0.2 && seconds < 2.0, "seconds " + seconds);
			byte[] signal = in.readAllBytes();
			for (byte b : signal) {
				assertEquals(0, b);
			}
		}
		// a recorder records once
		assertFalse(recorder.start(dir.resolve("again.wav")));
	}
}
