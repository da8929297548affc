/*
 * Loads an image reader's main, tile and thumbnail caches while holding a shared semaphore slot,
 * then turns coordinate ranges into tiles. runWithRetry must run first: on success it keeps the
 * slot it acquired, and buildTiles gives that slot back through cleanup once the tiles are
 * collected. One listener that reports the active flag is registered on the reader and on the
 * three caches, and cleanup clears the flag and removes the listener. The remaining-images and
 * total-bytes counters are shared with the caller: each out-of-memory retry decrements the first,
 * and each collected tile adds its byte count to the second.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.resource.Cache;
import resource.Listener;

class ImageLoadTask {

  // Task configuration
  private final IndexConfig limits;
  private final PickType context;

  // Synchronization
  private final Semaphore slots;
  /**
   * Receives the status strings that are also written to the debug log.
   */
  private final Consumer progressListener;
  private final AtomicInteger remaining;
  private final AtomicLong totalBytes;

  // Data
  private final List items;
  ImageReader2 job;

  // Caches
  private Cache mainCache;
  private Cache thumbCache;
  private Cache tileCache;

  // State
  private boolean active;
  private Listener<BufferedImage> stopCondition;

  /**
   * Logs and throws IllegalArgumentException when the reader has no cache set, so the three cache
   * fields are only looked up from a present set.
   */
  public ImageLoadTask(ImageReader2 imageReader, IndexConfig indexConfig, PickType pickType,
      Semaphore semaphore, Consumer consumer, AtomicInteger remainingImages, AtomicLong totalBytesCounter, List list) {
    this.limits = indexConfig;
    this.context = pickType;
    this.slots = semaphore;
    this.progressListener = consumer;
    this.remaining = remainingImages;
    this.totalBytes = totalBytesCounter;
    this.items = list;
    this.active = true;

    CacheSet cacheSet = imageReader.getCacheSet();
    if (cacheSet == null) {
      Log.log.error(MESSAGES[15] + imageReader.getName());
      throw new IllegalArgumentException(MESSAGES[15] + imageReader.getName());
    }
    mainCache = cacheSet.getCache(CacheKey.MAIN);
    thumbCache = cacheSet.getCache(CacheKey.THUMBNAIL);
    tileCache = cacheSet.getCache(CacheKey.TILE);

    // The lambda reads the field on each call, so clearing active in cleanup changes what every
    // holder of this listener sees.
    this.stopCondition = e -> active;
    
    this.job = imageReader;
  }

  /** Waits for a processing slot and loads the enabled caches, retrying after running out of memory. */
  public void runWithRetry() throws InterruptedException {
    // When this guard is null, each slot hand-over during a retry is followed by a collection
    // request and a one-second sleep.
    Counter[] mark = PointCloudIndexer.getGuard();
    bl: while (true) {
      // On success this slot is not released here; cleanup at the end of buildTiles releases it.
      slots.acquire();
      boolean held = true;
      try {
        Log.log.debug(MESSAGES[11] + job.toString());
        progressListener.accept(MESSAGES[17] + job.toString());

        job.addListener(stopCondition);
        mainCache.addListener(stopCondition);
        tileCache.addListener(stopCondition);
        thumbCache.addListener(stopCondition);

        // Loads each enabled cache in the order main, tile, thumbnail. A null image is wrapped as
        // an OutOfMemoryError inside an ExecutionException, so it takes the same recovery path as
        // a real one.
        while (true) {
          try {
            if (mainCache.isEnabled()) {
              BufferedImage image = mainCache.load();
              if (image == null) {
                throw new ExecutionException(new OutOfMemoryError(MESSAGES[13]));
              }
            }
            if (tileCache.isEnabled()) {
              BufferedImage tileImage = tileCache.load();
              if (tileImage == null) {
                throw new ExecutionException(new OutOfMemoryError(MESSAGES[10]));
              }
            }
            if (thumbCache.isEnabled()) {
              BufferedImage thumbImage = thumbCache.load();
              if (thumbImage == null) {
                throw new ExecutionException(new OutOfMemoryError(MESSAGES[19]));
              }
            }
            Log.log.debug(MESSAGES[2] + job.toString());
            // Leaves both loops with the slot still held.
            break bl;
          } catch (ExecutionException | CompletionException e) {
            if(!(e.getCause() instanceof OutOfMemoryError)) continue;
            // Out of memory: free the caches, then retry.
            long before = mainCache.getSize() + thumbCache.getSize() + tileCache.getSize();
            tileCache.removeListener(stopCondition);
            thumbCache.removeListener(stopCondition);
            mainCache.removeListener(stopCondition);
            tileCache.flush();
            thumbCache.flush();
            mainCache.flush();
            long after = mainCache.getSize() + thumbCache.getSize() + tileCache.getSize();
            // Each out-of-memory retry uses up one unit of the shared count; for example, 3
            // becomes 2.
            int remainingValue = remaining.decrementAndGet();
            Log.log.debug(MESSAGES[4] + Lists.format(before - after));

            // At zero or below, the thread keeps its slot, requests a collection, waits one second
            // and tries the loads again.
            if (remainingValue <= 0) {

              Log.log.debug(MESSAGES[21]);

              System.gc();
              Thread.sleep(1000L);
              continue;
            }

            Log.log.debug(MESSAGES[7] + remainingValue + MESSAGES[22]);
            progressListener.accept(MESSAGES[12] + remainingValue + MESSAGES[8]);
            // Otherwise the slot goes to waiting threads and this thread queues for it again. held
            // stays false in between, so an interrupt during acquire does not release a slot this
            // thread no longer owns.
            slots.release(); held = false; slots.acquire(); held = true;
            if (mark == null) {
              Log.log.debug(MESSAGES[21]);
              System.gc();
              Thread.sleep(1000L);
            }
          }
        }
      } catch (InterruptedException | RuntimeException | Error e) {
        // Give the slot back unless it was already handed on while waiting to retry.
        if (held) {
          slots.release();
        }
        throw e;
      }
    }
    Log.log.debug(MESSAGES[3] + job.toString());
  }

  /** Builds the tiles for the given ranges and releases the caches afterwards. **/
  public List<Tile> buildTiles(List<Range> coordinates) {
    // Copies the ranges, so later changes to the caller's list do not affect this run.
    List<Range> coordsList = new CopyOnWriteArrayList<>(coordinates);
    Counter[] mark = PointCloudIndexer.getGuard();

    Log.log.debug(MESSAGES[0] + job.toString());
    progressListener.accept(MESSAGES[20] + job.toString());

    final long taskStart = System.currentTimeMillis();

    Stream<Tile> tileStream = coordsList.stream()
        .map(range -> {
          // A limit of zero or less falls back to 132. A range from 100 to 200 then gives a tile
          // from 100 to 132.
          int upperLimit = limits.getLimit(job.getIndexKey());
          if (upperLimit <= 0) {
            upperLimit = 132;
          }
          // A range starting at or past the limit, such as 140 against 132, gives no tile and is
          // dropped by the nonNull filter.
          if (upperLimit <= range.getStart()) {
            return null;
          }
          double end = Math.min(range.getEnd(), upperLimit);
          return new Tile(
              this.job,
              this.context,
              job.getSource(),
              range.getStart(),
              end,
              Tile.DEFAULT);
        })
        .filter(Objects::nonNull)
        .parallel();

    // Preparation depends only on the main and tile caches; the thumbnail cache is not checked.
    boolean cachesEnabled = mainCache.isEnabled() && tileCache.isEnabled();
    if (cachesEnabled) {
      tileStream = tileStream.peek(Tile::prepare);
      if (mark == null) {
        int count = Counter.getCount();
        count++;
        Counter.setCount(count);
      }
    }
    // Tiles get a byte limit when either cache is disabled or the guard is null.
    if (!cachesEnabled || mark == null) {
      Log.log.error(MESSAGES[1] + job.getName() + MESSAGES[5]);
      progressListener.accept(MESSAGES[16] + job.getName() + MESSAGES[18]);
      // Share a quarter of the image size among the ranges
      double bound = (double) (job.getSize(new CacheKey[] { CacheKey.IMAGE }) / 4L) / coordsList.size();
      long threshold = (long) bound;
      progressListener.accept(MESSAGES[9] + threshold);
      tileStream = tileStream.peek(tile -> tile.setLimit(threshold));
    }
    // Each tile's byte count is added to the shared total as it passes through, after any limit
    // set above.
    List<Tile> result = tileStream
        .peek(t -> totalBytes.addAndGet(t.getByteCount()))
        .sequential()
        .collect(Collectors.toList());

    final long taskFinish = System.currentTimeMillis();

    Log.log.debug(MessageFormat.format(MESSAGES[23], items.size(), job.getName(), taskFinish - taskStart));
    progressListener.accept(MessageFormat.format(MESSAGES[23], items.size(), job.getName(), taskFinish - taskStart));

    // Releases the slot acquired in runWithRetry, so each successful runWithRetry should be
    // matched by exactly one buildTiles.
    this.cleanup();

    return result;
  }

  /**
   * Clears active before detaching the listener, so the listener reports the inactive state until
   * removal, and then flushes all three caches.
   */
  private void cleanup() {
    active = false;
    this.job.removeListener(stopCondition);
    tileCache.removeListener(stopCondition);
    thumbCache.removeListener(stopCondition);
    mainCache.removeListener(stopCondition);
    tileCache.flush();
    thumbCache.flush();
    mainCache.flush();
    
    Log.log.debug(MESSAGES[14] + job.toString());
    progressListener.accept(MESSAGES[6] + job.toString());
    System.gc();
    slots.release();
  }

  private static final String[] MESSAGES;

  static {
    // Fills the message table by XOR-ing each chunk's characters with key XOR mask[index % 7].
    // When the first block is used up, it switches to a second block with its own key and
    // first-chunk length, and it stops when that block ends.
    String[] decoded = new String[24];
    int count = 0;
    // Two encoded blocks, each a chain of chunks where the char after a chunk gives the next chunk's length
    String data = "";
    int dataLength = data.length();
    int chunkLength = 15;
    int key = 33;
    boolean lastBlock = false;
    int offset = -1;
    int[] mask = {51, 106, 69, 109, 3, 113, 62};
    while (dataLength > 0) {
      // Skips the length character that sits before each chunk after the first.
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        // The character right after a chunk gives the length of the next chunk.
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 36;
      key = 124;
      offset = -1;
      lastBlock = true;
    }
    MESSAGES = decoded;
  }

}
