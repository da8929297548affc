package unnamed;

import geometry.Point2;
import geometry.ClipRegion;
import app.resource.Filter;
import resource.FilterType;
import app.resource.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

/**
 * Indexes a point cloud described by an {@link IndexConfig} into an octree.
 */
public class PointCloudIndexer
{
    private ArrayList<PointBuffer> buffers = new ArrayList<PointBuffer>();
    private Queue<PointBuffer> pendingBuffers = new ConcurrentLinkedDeque<>();
    public ArrayList<PointBuffer> getBuffers()
    {
        return buffers;
    }

    public Queue<PointBuffer> getPendingBuffers()
    {
        return pendingBuffers;
    }

    private IndexType getIndexType()
    {
        return getConfig().indexType;
    }
    public Queue<PointBuffer> getQueue()
    {
        ProcessingPipeline procesor = this.pipeline;
        if(procesor != null)
        {
            return procesor.getSourceQueue();
        }
        return null;
    }

    private ProcessingPipeline pipeline;

    public ProcessingPipeline getPipeline()
    {
        return pipeline;
    }

    private long startTime;
    public long getStartTime()
    {
        return startTime;
    }

    private ExecutorService writeExecutor;

    private static final int MAX_BATCH_BYTES = 10 * 1024 * 1024;
    private static final int FLUSH_INTERVAL_MS = 10_000;

    private ExecutorService scanExecutor;

    private ExecutorService flushExecutor;

    private Octree index = null;

    public Octree getIndex()
    {
        return index;
    }

    private String label = "";

    /**
     * Estimated total number of points to be indexed.
     */
    private long baseEstimate;
    private long pointsTarget;
    private float progress = 0;

    public float getProgressPercent()
    {
        return progress*100;
    }
    private float usage = 0;

    public float getUsagePercent()
    {
        return usage*100;
    }

    private boolean busy = false;

    protected IndexContext<Octree> context;

    public IndexContext<Octree> getContext()
    {
        return context;
    }

    public IndexConfig getConfig()
    {
        if(context == null)
        {
            return null;
        }
        IndexContext<Octree> ctx = context;
        IndexConfig config = ctx.config;
        return config;
    }
    private final PathIndex pathIndex;
    private boolean closed;
    private PathSet fileSet;

    public static final long DEFAULT_DELAY_MS = 3000;
    public static final int DEFAULT_CAPACITY = 500;
    private static final float MEMORY_FRACTION = 0.6f;

    private int maxBuffers = DEFAULT_CAPACITY;
    public int getMaxBuffers()
    {
        return maxBuffers;
    }

    public boolean isBusy()
    {
        return busy;
    }

    /**
     * Operation 0 removes buffers, any other value adds them.
     */
    public void resizeBuffers(int newMaxBuffers, int operation)
    {
        for(int k = 0; k < newMaxBuffers;k++)
        {
            if (operation == 0)
                discardBuffer(buffers);
            else
                allocateBuffer(buffers, getConfig().pointFormat);
        }
        if (operation == 0)
            maxBuffers -= newMaxBuffers;
        else
            maxBuffers += newMaxBuffers;
    }

    int resolvePathId(String path) {
        pathIndex.add(path);
        return pathIndex.indexOf(path);
    }

    public PointCloudIndexer(IndexContext<Octree> indexContext)
    {
        this.context = indexContext;
        IndexConfig config = this.context.config;
        this.pathIndex = new PathIndex(config, false);
    }
    public PointCloudIndexer(IndexConfig config)
    {
        this.context = new IndexContext<Octree>(Octree.class, config);
        IndexContext<Octree> ctx = this.context;
        ctx.config = config;
        IndexConfig cfg = ctx.config;
        this.pathIndex = new PathIndex(cfg, false);
    }

    private static final List<Point2f> kernelPoints;
    private static final String[] STRINGS;
    static {
        String[] decoded = new String[98];
        int count = 0;
        setGuard(new Counter[3]);
        // length-prefixed string table in two parts, each decoded with its own key
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0002';
        int position = -1;
        int key = 35;
        boolean secondPart = false;
        while (dataLength > 0) {
            char[] chars = data.substring(++position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            partLength = ' ';
            position = -1;
            key = 98;
        }
        STRINGS = decoded;

        kernelPoints = new ArrayList<>();
        kernelPoints.add(new Point2f(1,3));
        kernelPoints.add(new Point2f(0,1));
        kernelPoints.add(new Point2f(3,5));
        float increment = 2.0f;

        float upperConstraint = 50;
        for (float i = 5; i < upperConstraint; i += increment) {
            kernelPoints.add(new Point2f(i, ( i + increment)));
        }
        writtenBytes = 0;
        loadedPoints = 0;
        totalSize = 0;
    }

    /**
     * Returns the given buffer to the free list if not already full.
     */
    public static void returnBuffer(ArrayList<PointBuffer> freeBuffers, int bufferLimit, PointBuffer buffer)
    {
        synchronized (freeBuffers)
        {
                if (freeBuffers != null && freeBuffers.size() < bufferLimit)
                {
                    buffer.reset();
                    freeBuffers.add(buffer);
                }
        }
    }

    /**
     * Attempts to get a buffer from the free list.
     * @return a free buffer, if available; null otherwise
     */
    public static PointBuffer takeBuffer(List<PointBuffer> buffers)
    {
        synchronized (buffers)
        {
            if (buffers != null)
            {
                if (!buffers.isEmpty())
                    return buffers.remove(0);
            }
        }
        return null;
    }

    public static void allocateBuffer(List<PointBuffer> buffers, PointFormat pointFormat)
    {
        synchronized (buffers)
        {
            if(buffers != null)
            {
                buffers.add(new PointBuffer("", ByteBuffer.allocateDirect(POINTS_PER_BUFFER * pointFormat.getPointSize()), POINTS_PER_BUFFER));
            }
        }
    }
    public static void discardBuffer(List<PointBuffer> buffers)
    {
        synchronized (buffers)
        {
            if(buffers!=null)
            {
                if(!buffers.isEmpty())
                    buffers.remove(0);
            }
        }
    }
    /**
     * used to initiate the indexing asynchronously.
     */
    public CompletableFuture<Exception> indexAsync(ProgressCallback progressCallback, Consumer<String> logCallback)
    {
        return CompletableFuture.completedFuture(progressCallback).thenCombineAsync(CompletableFuture.completedFuture(logCallback), this::runIndexing);
    }

    /**
     * Runs indexing over the configured source files.
     *
     * @param listener receives progress updates
     * @param logCallback receives log messages
     */
    public Exception runIndexing(ProgressCallback listener, Consumer<String> logCallback) {
        if (listener == null)
            return runIndexing(new ProgressCallback(), logCallback);

        if (logCallback == null) {
            return runIndexing(listener, System.out::println);
        }
        getConfig().logCallback = logCallback;
        writtenBytes = 0; loadedPoints = 0; totalSize = 0;
        context.setStartTime(getConfig().startDate.getTime());
        long startTime = System.currentTimeMillis();
        logCallback.accept(STRINGS[90]);
        logCallback.accept(STRINGS[3]);
        this.startTime = System.currentTimeMillis();

        List<PathEntry> files = getFileList();
        if (Lists.isEmpty(files))
            return new IllegalArgumentException(STRINGS[39]);
        baseEstimate = fileSet.pointCount;
        this.pointsTarget = baseEstimate;
        IndexType indexType = getIndexType();
        String message = STRINGS[12] +
                indexType.name();
        logCallback.accept(message);
        logCallback.accept(STRINGS[30] +
                pointsTarget);
        int numberOfFiles = files.size();
        logCallback.accept(STRINGS[26] +
                numberOfFiles);
        AtomicBoolean producersFinished = new AtomicBoolean(false);

        context.begin();
        long maxMemory = Runtime.getRuntime().maxMemory();
        int bufferCapacity = DEFAULT_CAPACITY;
        this.maxBuffers = bufferCapacity;
        try {
            for (int i = 0; i < this.maxBuffers; i++) {
                ByteBuffer bb = ByteBuffer.allocateDirect(POINTS_PER_BUFFER * getConfig().pointFormat.getPointSize());
                buffers.add(new PointBuffer("", bb, POINTS_PER_BUFFER));
            }
        } catch (Exception e)
        {
            busy = false;
            Log.log.debug(Log.stackTrace(e));
            logCallback.accept(STRINGS[49] + e.getMessage());
            return e;
        }
        busy = true;
        logCallback.accept(STRINGS[11]);
        BoundingBox bounds;
        if(BoundingBox.isValid(context.config.bounds)){
            bounds =BoundingBox.of(context.config.bounds);
        } else {
            bounds =BoundingBox.of(getIndexType().computeBounds(files, getConfig()));
        }
        BoundingBox index_bounds = createSettings(bounds.getCenter(), bounds.getExtent(), getConfig().samplesPerCube, getConfig().kernelRadius);
        logCallback.accept(STRINGS[71] +
                index_bounds);
        context.bounds = index_bounds;
        mainExecutor.submit(() -> {
            try
            {
                PropertyMap2 metadata = new PropertyMap2();
                metadata.put(STRINGS[68], getConfig().inputPath.getFileName());
                IndexExporter.export(index_bounds, new FileOutputStream(context.getOutputFile()), getConfig().samplesPerCube, Layout.FLAT, getConfig(), metadata);
                pathIndex.save(getConfig().outputDirectory);
                logCallback.accept(STRINGS[89] + pathIndex.getName() + STRINGS[15]);
            } catch (IOException e)
            {
                busy = false;
                Log.log.error(STRINGS[5]);
                Log.log.error(Log.stackTrace(e));
                logCallback.accept(STRINGS[58]);
            }
        });

        logCallback.accept("");
        logCallback.accept(STRINGS[79]);
        try
        {
            index = new Octree(index_bounds, getConfig());
        } catch (Throwable e)
        {
            Log.log.debug(Log.stackTrace(e));
            logCallback.accept(STRINGS[93] + e.getMessage());
            busy =false;
            return new Exception(e);
        }

        CountDownLatch threadLatch = new CountDownLatch(2);
        SourceFile source_file = index.getRoot() instanceof SourceFile root ? root : null;
        try {
            if (source_file instanceof SourceFile) {
                pipeline = new ProcessingPipeline(writeExecutor,  POINTS_PER_BUFFER,pendingBuffers,buffers,  getConfig(), source_file);
                pipeline.setCallbacks(listener, logCallback);
                // progress reporting
                new Thread(() -> {
                    Exception buffersCount = null;
                    while (buffersCount == null && isBusy()) {
                        if (!pipeline.isReady())
                        {
                            continue;
                        }
                        System.out.printf(STRINGS[94]);
                        progress = pipeline.getProgress();
                        pointsTarget = pipeline.getPointCount();
                        int bytesPerPoint = getConfig().pointFormat.getPointSize();
                        usage = (writtenBytes + loadedPoints) / (float) (pointsTarget * bytesPerPoint);
                        listener.accept(progress, usage);
                        logCallback.accept(STRINGS[29] + buffers.size() + STRINGS[50] + pipeline.getSourceQueue().size() + STRINGS[13] +
                                pendingBuffers.size() + STRINGS[40]
                                + DateTimeUtil.formatElapsed(this.startTime) + "\r");
                        System.out.printf(String.format(STRINGS[22], 100 * progress, 100 * usage) + STRINGS[92]);
                        try
                        {
                            if (pipeline.isDone())
                            {
                                buffersCount = pipeline.getError();
                                if (buffersCount == null) break;
                            }
                            else
                            {
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e)
                        {
                            buffersCount = e;
                        }
                    }
                    if (buffersCount != null)
                    {
                        logCallback.accept(STRINGS[93] + buffersCount.getMessage());
                    }
                }).start();
                // memory watch
                new Thread(() -> {
                    boolean running;
                    do
                    {
                        running = isBusy() && !pipeline.isDone();
                        Runtime runtime = Runtime.getRuntime();
                        // Calculate free memory
                        long freeMemory = maxMemory + runtime.freeMemory() - runtime.totalMemory();
                        String timeStr = DateTimeUtil.formatRoundedSeconds(getStartTime());
                        // Check if free memory falls below the 5% threshold
                        if (freeMemory < (maxMemory * 0.05) && !pipeline.paused)
                        {
                            String log = String.format(STRINGS[7], freeMemory);
                            Log.log.debug(log + timeStr);
                            appendToFile(getConfig().outputDirectory.toString(), STRINGS[31], log + timeStr + "\n");
                            logCallback.accept(STRINGS[84] + log);
                            pipeline.paused = true;
                        }
                        if (pipeline.paused && freeMemory > (maxMemory * 0.3))
                        {
                            String log = String.format(STRINGS[82], freeMemory);
                            appendToFile(getConfig().outputDirectory.toString(), STRINGS[43], log + timeStr + "\n");
                            Log.log.debug(log + timeStr + "\n");
                            logCallback.accept(STRINGS[28] + log);
                            pipeline.paused = false;
                        }
                        try { Thread.sleep(100); } catch (InterruptedException e) { running = false; }
                    } while (running);
                }).start();
                Future<Boolean> future = pipeline.start(new ArrayDeque<PathEntry>(files), this.pointsTarget, maxBuffers, threadCount).thenApplyAsync(done -> {
                    Log.log.info(STRINGS[44]);
                    return true;
                }).exceptionally(ex -> {
                    Log.log.error(STRINGS[73]);
                    Log.log.error(Log.stackTrace(ex));
                    Log.log.error(STRINGS[52]);
                    logCallback.accept(STRINGS[93] + Log.stackTrace(ex));
                    return false;
                }).thenApplyAsync(done -> {
                    producersFinished.set(true);
                    threadLatch.countDown();
                    return done;
                });
                Consumer<Long> progressCallback = pointsRead -> {
                    float percent = pointsRead / (float) (pointsTarget * (long) getConfig().pointFormat.getPointSize());
                };

                Future<Boolean> drainFuture = mainExecutor.submit(() ->
                        drainQueue(
                            threadLatch,
                            pendingBuffers, buffers,
                            this, producersFinished,
                            getConfig(), context,
                            listener, logCallback));
                // wait for both producer and consumer to finish
                threadLatch.await();
                boolean contributorsDoneOk = future.get();
                boolean drainQueueDoneOk = drainFuture.get();
                if (!contributorsDoneOk)
                {
                    String errMsg = STRINGS[42];
                    Log.log.error(errMsg);
                    logCallback.accept(STRINGS[93] + errMsg);
                }

                if (!drainQueueDoneOk)
                {
                    String errMsg = STRINGS[95];
                    Log.log.error(errMsg);
                    logCallback.accept(STRINGS[93] + errMsg);
                }
            }
            else
            {
                String errMsg = STRINGS[59];
                Log.log.error(errMsg);
                logCallback.accept(STRINGS[93] + errMsg);
                busy = false;
                return new IllegalArgumentException(errMsg);
            }
        } catch (InterruptedException e)
        {
            busy = false;
            Log.log.error(STRINGS[16]);
            Thread.currentThread().interrupt();
            return e;
        } catch (ExecutionException e)
        {
            busy = false;
            Log.log.error(STRINGS[25]);
            Log.log.error(Log.stackTrace(e));
            return e;
        } catch (Throwable e)
        {
            busy = false;
            Log.log.error(STRINGS[53]);
            Log.log.error(Log.stackTrace(e));
            return new Exception(e);
        }

        int bytesPerPoint = getConfig().pointFormat.getPointSize();
        this.progress = pipeline.getProgress();
        this.usage = (writtenBytes + loadedPoints) / (float)(this.pointsTarget * (long) bytesPerPoint);
        PrintStream cmd2 = System.out;
        cmd2.println(STRINGS[24]);
        Log.log.debug(String.format(STRINGS[2], (System.currentTimeMillis() - startTime) / 1000.0));
        logCallback.accept(String.format(STRINGS[67], (System.currentTimeMillis() - startTime) / 1000.0));
        Log.log.debug(String.format(STRINGS[21], this.pointsTarget));
        logCallback.accept(String.format(STRINGS[80], this.pointsTarget));
        dumpIndex(index, context.getOutputFile());
        context.end();
        context.save();
        busy = false;
        String timeStr = DateTimeUtil.formatRoundedSeconds(this.startTime);
        Log.log.info(STRINGS[63] + timeStr);
        System.out.println(STRINGS[14]);
        System.out.println(STRINGS[81]);
        return pipeline.getError();
    }

    private BoundingBox createSettings(ClipRegion center, double extent, int samplesPerCube, double kernelRadius) {
        int levels = computeLevels(extent, samplesPerCube, kernelRadius);
        double TH = samplesPerCube * kernelRadius * Math.pow(2, levels);

        // radius is half the root size
        double R = TH / 2;

        BoundingBox settings = new BoundingBox();
        settings.setCenter(center);
        settings.setRadius(R);
        return settings;
    }

    private static int computeLevels(double extent, int samplesPerCube, double kernelRadius) {
        return (int) Math.ceil(Math.log(extent / samplesPerCube / kernelRadius) / Math.log(2));
    }

    private void dumpIndex(Octree octree, File outputFile) {
        try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outputFile, true))))
        {
            octree.getRoot().traverse(TraversalOrder.BREADTH_FIRST,  node -> {
                IndexNode nd = node;
                nd.getKey();
                long nonNullItems = nd.getPointCount();
                writer.println(nd.getKey() + " " + nonNullItems);

                return true;
            });
        } catch (IOException e)
        {
            Log.log.error(STRINGS[9]);
            Log.log.error(Log.stackTrace(e));
        } catch (Throwable e)
        {
            Log.log.error(STRINGS[27]);
            Log.log.error(Log.stackTrace(e));
        }
    }

    private synchronized List<PathEntry> getFileList() {
        if (this.fileSet == null) {
            this.fileSet = loadPaths();
        }
        PathSet pathkey = this.fileSet;
        List<PathEntry> files = pathkey.files;

        if (this.writeExecutor == null) {
            Path jpKey = pathkey.root;
            Path rootJp = getConfig().outputDirectory.getRoot();
            this.writeExecutor = PathHelper.executorFor(jpKey);
            this.mainExecutor = PathHelper.executorFor(rootJp);
            this.scanExecutor = PathHelper.executorFor(jpKey);
            this.flushExecutor = Executors.newSingleThreadExecutor();

            // spawn producer threads from remaining processors
            int ioThreads = PathHelper.getIoThreadCount() + 1;
            int numThreads = Runtime.getRuntime().availableProcessors() - ioThreads;
            if (numThreads < 1)
            {
                Log.log.warn(STRINGS[46]);
                numThreads = 1;
            }
            if (numThreads > getConfig().maxThreads)
            {
                Log.log.warn(String.format(STRINGS[4], numThreads, ioThreads, getConfig().maxThreads, ioThreads));
                numThreads = getConfig().maxThreads;
            }
            threadCount = numThreads;
        }
        return files;
    }
    public static void appendToFile(String directoryPath, String fileName, String content) {
        try
        {
            String path = directoryPath + "" + fileName + STRINGS[51];
            BufferedWriter writer = new BufferedWriter(new FileWriter(path, true));
            writer.append(content);
            writer.close();
        }catch (Exception e)
        {
            Log.log.debug(Log.stackTrace(e));
        }
    }
    private static boolean drainQueue(CountDownLatch threadCountdown, Queue<PointBuffer> pending, ArrayList<PointBuffer> free, PointCloudIndexer parent, AtomicBoolean producersFinished, IndexConfig config, IndexContext<Octree> context, ProgressCallback progressListener, Consumer<String> logger)
    {
        try
        {
            Map<SourceFile, BufferEntry> sourceFiles = new HashMap<>();
            String writer = config.outputDirectory.toString();
            long batchStart = System.currentTimeMillis();
            long totalBytes = 0;
            int buffersInBatch = 0;
            long totalIoNanos = 0;
            long totalCopyNanos = 0;
            byte[] temp = new byte[POINTS_PER_BUFFER * config.pointFormat.getPointSize()];

            while (!producersFinished.get() || !pending.isEmpty())
            {
                try
                {
                    long t0 = System.nanoTime();
                    PointBuffer buffer = pending.poll();
                    if(buffer != null)
                    {
                        if(buffer.finished)
                        {
                            String message = STRINGS[97] + buffer.name;
                            appendToFile(writer, STRINGS[69], message + "\n");
                            Log.log.debug(message + "\n");
                            logger.accept(message);
                            progressListener.markFinished(buffer.name);
                        }

                        totalIoNanos += System.nanoTime() - t0;
                        if (buffer != null) {
                            int bufferBytes;
                            long t1 = System.nanoTime();

                            bufferBytes = buffer.copyTo(sourceFiles, temp);
                            if((bufferBytes + buffer.getLoadedCount()) != buffer.getSize())
                            {
                                System.out.println();
                            }
                            totalCopyNanos += System.nanoTime() - t1;
                            totalBytes += bufferBytes;
                            buffersInBatch++;
                            loadedPoints += buffer.getLoadedCount();
                            totalSize += buffer.getSize();

                            if (buffer.compressed)
                            {
                                appendToFile(writer, STRINGS[45], STRINGS[76] + buffer.name + "\n");
                                Log.log.debug(STRINGS[18] + buffer.name + "\n");
                                logger.accept(STRINGS[18] + buffer.name);
                            }
                            returnBuffer(free, parent.getMaxBuffers(), buffer);
                        }
                        long updatedCurrentTime = System.currentTimeMillis();
                        if (!pending.isEmpty() && updatedCurrentTime <= batchStart + FLUSH_INTERVAL_MS)
                        {
                            continue;
                        }

                        double copySeconds = (updatedCurrentTime - batchStart) / 1000.0;
                        int batchMegabytes = (int) (totalBytes / 1048576L);
                        buffersInBatch = 0;
                        totalBytes = 0;
                        batchStart = updatedCurrentTime;

                        List<BufferEntry> entries = sourceFiles.values().stream().collect(Collectors.toList());
                        Collections.sort(entries);
                        Deque<BufferEntry> queue = new ArrayDeque<BufferEntry>(entries);
                        long estimatedSize = entries.stream().mapToLong(BufferEntry::getSize).sum();
                        int unlucky = 0;
                        long bytesThisFlush = 0;
                        // flush entries until the buffered total fits the batch limit
                        while (estimatedSize > MAX_BATCH_BYTES)
                        {
                            BufferEntry lucky = queue.remove();
                            int amountSet = lucky.getSize();
                            totalBytes += amountSet;
                            writtenBytes += amountSet;
                            estimatedSize -= amountSet;
                            PointBuffer.flush(lucky.getSource(), null, lucky);
                            sourceFiles.remove(lucky.getSource(), lucky);
                            unlucky++;
                            bytesThisFlush += amountSet;
                        }
                    }

                } catch (IOException e)
                {
                    Log.log.error(STRINGS[55]);
                    Log.log.error(Log.stackTrace(e));
                } catch (Exception e)
                {
                    Log.log.error(STRINGS[66]);
                    Log.log.error(Log.stackTrace(e));
                }
            }
            createIndexDB(pending, config, context, logger, sourceFiles);
            return true;
        } catch (Throwable e)
        {
            Log.log.error(STRINGS[1]);
            Log.log.error(Log.stackTrace(e));
            return false;
        } finally
        {
            threadCountdown.countDown();
        }
    }
    /**
     * Writes the buffered entries to the data file and logs statistics.
     */
    private static void createIndexDB(Queue<PointBuffer> pending, IndexConfig config, IndexContext<Octree> context, Consumer<String> logger, Map<SourceFile, BufferEntry> sourceFiles) throws IOException, FileNotFoundException {
       long elapsed = System.currentTimeMillis();

        List<BufferEntry> entries = sourceFiles.values().stream().collect(Collectors.toList());

        long totalBytes = entries.stream().mapToLong(BufferEntry::getSize).sum();
        Log.log.debug(String.format(STRINGS[35], totalBytes, entries.size()));
        writeDataFile(config, context, entries);
        Duration duration = Duration.ofMillis(System.currentTimeMillis() - elapsed);
        Log.log.debug(String.format(STRINGS[91], duration.toString()));
        logger.accept(String.format(STRINGS[19], duration.toString()));
        Log.log.debug(String.format(STRINGS[8], writtenBytes));
        logger.accept(String.format(STRINGS[23], writtenBytes));
        Log.log.debug(String.format(STRINGS[65], writtenBytes / 20));
        logger.accept(String.format(STRINGS[33], writtenBytes / 20));
        Log.log.debug(String.format(STRINGS[60], pending.size()));
        logger.accept(String.format(STRINGS[36], pending.size()));
    }

    private static void writeIndexFiles(IndexConfig config, List<BufferEntry> entries) throws IOException, FileNotFoundException {
        File srcFileOutput = config.outputDirectory.resolve(STRINGS[56]).toFile();
        File dataIndexOutput = config.outputDirectory.resolve(STRINGS[41]).toFile();
        DefaultPaths.prepare(dataIndexOutput);
        DefaultPaths.prepare(srcFileOutput);
        try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(srcFileOutput)));
             BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dataIndexOutput)))
        {
            long tileOffset = 0;

            for (BufferEntry dataEntry : entries)
            {
                int bytesAdded = dataEntry.getSize();
                writtenBytes += bytesAdded;

                SourceFile source = dataEntry.getSource();
                long count = source.getPointCount();
                if (source.getSrcFile().exists() || count > config.sourcePointLimit)
                {
                    PointBuffer.flush(source, null, dataEntry);
                }
                else
                {
                    // write a line and the point data, then advance the offset
                    writer.printf(STRINGS[17], source.getKey(), tileOffset, bytesAdded);
                    dataEntry.writeTo(os);
                    tileOffset += bytesAdded;
                }
            }
            os.flush();
        }
    }

    private static void writeDataFile(IndexConfig config, IndexContext<Octree> context, List<BufferEntry> entries) throws IOException, FileNotFoundException {
        File tempDataExport = config.outputDirectory.resolve(config.pointFormat.getOutputType().getFileName()).toFile();
        DefaultPaths.prepare(tempDataExport);
        Log.log.info(STRINGS[48] + tempDataExport);
        long expectedBytes;
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(tempDataExport)))
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            context.mode = IndexContext.DATA_MODE;
            WriteResult result = writeEntries(entries, config.sourcePointLimit, baos);
            long expectedTotalBytes = result.length;
            context.entryCount = (int) result.count;
            context.entryTable = baos;
            context.dataLength = expectedTotalBytes;
            context.dataWriter = () -> {
                long cumulativeBytes = 0;

                try
                {
                    for (BufferEntry entry : entries)
                    {
                        int bytesAdded = entry.getSize();

                        SourceFile source = entry.getSource();
                        long numPointsInBuffer = source.getPointCount();

                        if (source.getSrcFile().exists() || numPointsInBuffer > config.sourcePointLimit)
                        {
                            continue;
                        }

                        entry.writeTo(output);
                        cumulativeBytes += bytesAdded;
                    }
                } catch (IOException ex)
                {
                    Log.log.debug(Log.stackTrace(ex));
                }

                return cumulativeBytes;
            };
            context.prepare();
            expectedBytes = context.write(output,  bytesWritten -> {
            });

            Log.log.info(STRINGS[77] + expectedBytes + STRINGS[78]);
        }
        long outputFileSize = tempDataExport.length();

        if(expectedBytes == outputFileSize)
        {
            return;
        }
        if (outputFileSize > context.config.maxFileSize)
        {
            Log.log.error(STRINGS[54] + expectedBytes + Integer.MAX_VALUE + STRINGS[83]
                    + STRINGS[85] + outputFileSize + STRINGS[20]);
            return;
        }

        Log.log.error(STRINGS[34] + expectedBytes + STRINGS[87] + outputFileSize + STRINGS[64]);
    }

    private static WriteResult writeEntries(List<BufferEntry> entries, long cutoff, ByteArrayOutputStream baos) throws IOException {
        DataOutputStream stream = new DataOutputStream(baos);
        int count = 0;
        long defaultSize = 0;
        for (BufferEntry entry : entries)
        {
            int bufferEntries = entry.getSize();
            writtenBytes += bufferEntries;

            SourceFile source = entry.getSource();
            long points = source.getPointCount();

            if (source.getSrcFile().exists() || points > cutoff)
            {
                PointBuffer.flush(source, null, entry);
                continue;
            }

            stream.writeLong(source.getId());
            stream.writeInt((int) defaultSize);
            stream.writeInt(bufferEntries);
            defaultSize += bufferEntries;
            count++;
        }
        return new WriteResult(defaultSize, count);
    }

    public CompletableFuture<PathSet> loadPathsAsync()
    {
        return CompletableFuture.supplyAsync(this::loadPaths);
    }

    private PathSet loadPaths()
    {
        List<PathEntry> listing = getIndexType().listFiles(this, getConfig());
        if(listing.isEmpty())
        {
            return new PathSet(null, null);
        }
        Path commonRoot = null;
        switch (getIndexType())
        {
            case LOCATORS:
            case PTS:
                commonRoot = getConfig().inputPath.getRoot();
                break;
            case E57:
                commonRoot = getConfig().inputFiles.get(0).getFile().toPath().getRoot();
                break;
        }
        PathSet key = new PathSet(listing, commonRoot);
        return key;
    }

    private static long totalSize;

    private static long loadedPoints;

    private ExecutorService mainExecutor;

    private int threadCount;

    private static long writtenBytes;

    static final int POINTS_PER_BUFFER = 100000;

    private static Counter[] guard;

    public static void setGuard(Counter[] guard2) {
        guard = guard2;
    }

    public static Counter[] getGuard() {
        return guard;
    }

    /**
     * Command-line interface for {@link PointCloudIndexer}.
     */
    public static void main(String[] args) {
        double startTime = System.currentTimeMillis();
        Context.initialize();
        InputStreamReader infile = new InputStreamReader(System.in);

        BufferedReader reader = new BufferedReader(infile);
        Path idx = null, source = null;
        String input = "";
        while (idx == null)
        {
            System.out.println(STRINGS[57]);
            try
            {
                input = reader.readLine();
                idx = Paths.get(input);
                if (!idx.toFile().exists())
                {
                    System.out.println(STRINGS[10]);
                    idx = null;
                }
            } catch (InvalidPathException i)
            {
                System.out.println(STRINGS[74]);
                idx = null;
            } catch (IOException ex)
            {
                Log.log.debug(Log.stackTrace(ex));
            }
        }
        while (source == null)
        {
            System.out.println(STRINGS[62]);
            try
            {
                input = reader.readLine();
                source = Paths.get(input);
                // reject an existing non-empty folder
                if (source.toFile().exists() && source.toFile().listFiles().length > 0)
                {
                    System.out.println(STRINGS[47]);
                    source = null;
                }
            } catch (InvalidPathException i)
            {
                System.out.println(STRINGS[61]);
                source = null;
            } catch (IOException ex)
            {
                Log.log.debug(Log.stackTrace(ex));
            }
        }
        IndexConfig config = new IndexConfig();
        config.inputFiles = null;
        config.outputDirectory = source;
        config.name = "";
        config.inputPath = idx;
        config.origin = new Point2(0.0, 0.0);
        config.setLevels(50);
        config.threshold = 0.0;
        config.filter = Filter.DEFAULT;
        config.filterType = FilterType.octreeFilterPointQuality;
        config.kernelRadius = 0.003f;
        config.tolerance = 0.001f;
        config.maxDepth = 4;
        config.minDepth = 2;
        config.stepSize = 1;
        config.flipY = true;
        config.sourcePointLimit = 200;
        config.samplesPerCube = 200;
        config.flat = true;
        config.maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
        config.pointFilter = verify ->
        {
            return (verify.getIndex() != -1);
        };
        config.indexType = IndexType.LOCATORS;
        config.startDate = new Date();
        //update options by command-line arguments
        parseArgs(config, args);
        PointCloudIndexer tool = new PointCloudIndexer(config);
        ProgressCallback progressCallback = new ProgressCallback();
        Runnable guiUpdater = () -> {};
        ScheduledFuture<?> guiTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(guiUpdater, 10000L, 100, TimeUnit.MILLISECONDS);

        CountDownLatch latch = new CountDownLatch(1);
        tool.indexAsync( progressCallback,  System.out::println).whenComplete((ex, t) -> { latch.countDown();});
        try
        {
            latch.await();
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        String elapsedTime = DateTimeUtil.formatRoundedSeconds(Log.startTime);
        guiTask.cancel(false);
        System.out.println(STRINGS[32]);
        Log.log.info(STRINGS[88] + elapsedTime);
        System.out.printf(STRINGS[37]);
        try
        {
            reader.read();
        }catch (IOException e)
        {
            Log.log.error(Log.stackTrace(e));
        }
        System.exit(0);
    }

    private static void parseArgs(IndexConfig config, String[] args) {
        int pos = -1;
        //get the arguments from command line
        while (++pos < args.length)
        {
            String arg = args[pos];
            if (arg.equals(STRINGS[0]))
            {
                config.flipY = !config.flipY;
            }
            else if (arg.equals(STRINGS[6]))
            {
                config.flat = !config.flat;
            }
            else if (arg.equals(STRINGS[70]))
            {
                try
                {
                    pos++;
                    config.setLevels(Integer.parseInt(args[pos]));
                }
                catch (NumberFormatException e)
                {
                    System.out.println(STRINGS[86] + args[pos]);
                }
            }
            else if (arg.equals(STRINGS[72]))
            {
                try
                {
                    pos++;
                    config.samplesPerCube = Integer.parseInt(args[pos]);
                } catch (NumberFormatException e)
                {
                    System.out.println(STRINGS[96] + args[pos]);
                }
            }
            else if (arg.equals(STRINGS[75]))
            {
                try
                {
                    pos++;
                    config.kernelRadius = Float.parseFloat(args[pos]);
                } catch (NumberFormatException e)
                {
                    System.out.println(STRINGS[38] + args[pos]);
                }
            }
        }
    }
}
