package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Reads the source files of an index with a number of producer threads: each point gets the octree node it falls
 * in (or none, when the config's point filter leaves it out) and goes into a free point buffer; full buffers go to
 * the pending queue, where the indexer takes them. Producers wait while no buffer is free or while paused.
 */
public class ProcessingPipeline {

	private final ExecutorService executor;
	private final int pointsPerBuffer;
	private final Queue<PointBuffer> pending;
	private final List<PointBuffer> free;
	private final IndexConfig config;
	private final SourceFile root;
	private final Queue<PointBuffer> sourceQueue = new ConcurrentLinkedQueue<>();
	private final AtomicLong pointsRead = new AtomicLong();
	private volatile long pointsTarget;
	private volatile boolean ready;
	private volatile boolean done;
	private volatile Exception error;
	private ProgressCallback listener;
	private Consumer<String> log;
	/** set while memory is short: the producers wait */
	public volatile boolean paused;

	public ProcessingPipeline(ExecutorService executor, int pointsPerBuffer, Queue<PointBuffer> pending,
			List<PointBuffer> free, IndexConfig config, SourceFile root) {
		this.executor = executor;
		this.pointsPerBuffer = pointsPerBuffer;
		this.pending = pending;
		this.free = free;
		this.config = config;
		this.root = root;
	}

	public void setCallbacks(ProgressCallback listener, Consumer<String> log) {
		this.listener = listener;
		this.log = log;
		// Ready is set only once the callbacks are given.
		this.ready = true;
	}

	/** the buffers being filled */
	public Queue<PointBuffer> getSourceQueue() {
		return sourceQueue;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isDone() {
		return done;
	}

	/** the first error of a producer, or null */
	public Exception getError() {
		return error;
	}

	/** the share of the expected points read so far */
	public float getProgress() {
		long target = getPointCount();
		// With no target the progress is 0 until done, then 1. Otherwise, for example, 250 of 1000
		// gives 0.25, capped at 1 when more than expected are read.
		return target <= 0 ? (done ? 1f : 0f) : Math.min(1f, pointsRead.get() / (float) target);
	}

	/** the points expected, or read when more were read */
	public long getPointCount() {
		// The count never falls below the points already read.
		return Math.max(pointsTarget, pointsRead.get());
	}

	/** reads the files with the given number of producers; the result completes when all files are read */
	public CompletableFuture<Boolean> start(Deque<PathEntry> files, long pointsTarget, int maxBuffers, int threadCount) {
		this.pointsTarget = pointsTarget;
		// At least one producer runs, even for a thread count of zero or less.
		int producers = Math.max(1, threadCount);
		List<CompletableFuture<Void>> all = new ArrayList<>(producers);
		for (int i = 0; i < producers; i++) {
			all.add(CompletableFuture.runAsync(() -> produce(files), executor));
		}
		// This runs once every producer has ended: it marks the run done and rethrows any error,
		// so the returned future fails.
		return CompletableFuture.allOf(all.toArray(new CompletableFuture[0])).handle((v, ex) -> {
			done = true;
			if (ex != null && error == null) {
				error = ex instanceof Exception ? (Exception) ex : new Exception(ex);
			}
			if (error != null) {
				throw new IllegalStateException(error);
			}
			return true;
		});
	}

	private void produce(Deque<PathEntry> files) {
		// Once any producer records an error, the others stop before their next file.
		while (error == null) {
			PathEntry entry;
			// The deque is shared; polling under its lock hands each file to exactly one producer.
			synchronized (files) {
				entry = files.pollFirst();
			}
			if (entry == null) {
				return;
			}
			try {
				readFile(entry);
			} catch (Exception e) {
				Log.log.debug(Log.stackTrace(e));
				if (log != null) {
					log.accept("Cannot read " + entry.getFile() + ": " + e.getMessage());
				}
				// Setting the error stops the other producers at their next file.
				error = e;
				return;
			}
		}
	}

	private void readFile(PathEntry entry) throws IOException, InterruptedException {
		// A negative depth counts as 0 and a step below 1 counts as 1.
		int maxDepth = Math.max(0, config.maxDepth);
		int step = Math.max(1, config.stepSize);
		// One-element arrays hold the state the reader's callback changes, because captured locals
		// must be effectively final.
		PointBuffer[] current = { null };
		long[] index = { 0 };
		InterruptedException[] interrupted = { null };
		config.indexType.getReader().read(entry.getFile(), config, p -> {
			// Keeps every step-th point: with step 3, points 0, 3, 6 and so on. After an
			// interruption every later point is skipped.
			if (interrupted[0] != null || index[0]++ % step != 0) {
				return;
			}
			try {
				// A buffer is taken only when a point is kept.
				if (current[0] == null) {
					current[0] = takeFree(entry);
				}
				IndexNode node = root.locate(p.x, p.y, p.z, maxDepth);
				// The index is the node's id when the node is a SourceFile, else -1.
				p.index = node instanceof SourceFile s ? s.getId() : -1;
				// The target is null when the filter rejects the point or no SourceFile holds it;
				// the point is still added and counted.
				SourceFile target = config.pointFilter.test(p) && node instanceof SourceFile s ? s : null;
				current[0].add(p, target, config.pointFormat, root.centerX, root.centerY, root.centerZ);
				pointsRead.incrementAndGet();
				// A full buffer is handed on at once, so the indexer can start on it.
				if (current[0].isFull()) {
					hand(current[0]);
					current[0] = null;
				}
			} catch (InterruptedException e) {
				// The callback cannot throw a checked exception, so the interruption is kept and
				// rethrown after the read.
				interrupted[0] = e;
			}
		});
		if (interrupted[0] != null) {
			throw interrupted[0];
		}
		// Every file ends with a buffer marked finished, even an empty one taken only for that.
		if (current[0] == null) {
			current[0] = takeFree(entry);
		}
		current[0].finished = true;
		hand(current[0]);
		if (listener != null) {
			listener.accept(getProgress(), 0f);
		}
	}

	private PointBuffer takeFree(PathEntry entry) throws InterruptedException {
		PointBuffer buffer;
		// The pause is checked first, so no buffer is taken while paused; the check repeats every
		// 2 ms.
		while (paused || (buffer = PointCloudIndexer.takeBuffer(free)) == null) {
			Thread.sleep(2);
		}
		buffer.name = entry.getFile().getName();
		// A buffer counts as compressed when points are being skipped.
		buffer.compressed = config.stepSize > 1;
		// The buffer stays in the source queue while it is filled.
		sourceQueue.add(buffer);
		return buffer;
	}

	private void hand(PointBuffer buffer) {
		// It is taken out of the source queue before it enters the pending queue, so it is never
		// in both.
		sourceQueue.remove(buffer);
		pending.add(buffer);
	}
}
