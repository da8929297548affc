package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

/**
 * Loads the group tree of an RVM model (AVEVA's binary plant model) and merges it: the groups (CNTB ...
 * CNTE) become nodes named like them, each with its material as its flags; the primitives of a group are
 * counted as its items. The merge job then walks the tree in the background, telling its progress, and
 * gives the merged root and file when it is done.
 *
 * <p>An RVM chunk starts with its four letters, each a big endian 32 bit word, the offset of the next
 * chunk and one more word; a text is its length in words followed by the words.
 */
public class MergeJob {

	// debug output of the merges (the name prefix check of the tree)
	public static volatile boolean debugEnabled = false;

	private final String source;
	private final Context context;
	private final boolean index;
	private final int mode;
	private Handler handler;
	private PropertyMap settings = new PropertyMap();
	private BiConsumer<Long, Long> listener = ModelProvider.defaultListener;
	private File file;
	private SessionRoot root;
	/**
	 * Written by the background task and read from other threads.
	 */
	private volatile Session mergedRoot;
	private volatile File mergedFile;
	// how many times the model was read
	public int attempts;
	public DialogRegistry appRegistry;

	public MergeJob(String source, Context context, boolean index, boolean checkNames, boolean keepOrder, int mode) {
		this.source = source;
		this.context = context;
		this.index = index;
		this.mode = mode;
	}

	public String getSource() {
		return source;
	}

	public Context getContext() {
		return context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setSettings(PropertyMap settings) {
		this.settings = settings == null ? new PropertyMap() : settings;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public void setListener(BiConsumer<Long, Long> listener) {
		this.listener = listener == null ? ModelProvider.defaultListener : listener;
	}

	// reads the group tree of the file
	public void setFile(File file) throws IOException {
		this.file = file;
		// file and attempts change before the read, so a failed read leaves the new file with the
		// previous tree, and counts as an attempt.
		attempts++;
		root = read(file);
	}

	public File getFile() {
		return file;
	}

	// the tree read, or null before a file
	public SessionRoot getRoot() {
		return root;
	}

	public Session getMergedRoot() {
		return mergedRoot;
	}

	public File getMergedFile() {
		return mergedFile;
	}

	/**
	 * Merges the tree in the background: each node is visited (progress: nodes done of all), then the
	 * merged root and file are set. The future tells whether the tree had any node.
	 */
	public Future<Boolean> submit(Session tree, ExecutorService executor) {
		Future<Boolean> future = executor.submit(() -> {
			// The tree is counted before it is walked, so the very first progress call already has
			// the total.
			long total = count(tree);
			long[] done = { 0 };
			// done is an array so the lambda can change it; progress goes from (1, total) to
			// (total, total).
			visit(tree, () -> listener.accept(++done[0], total));
			mergedRoot = tree;
			mergedFile = file;
			return total > 0;
		});
		// The executor is shut down once this task is queued: the task still runs, but the
		// executor takes no other.
		executor.shutdown();
		return future;
	}

	private static long count(Session node) {
		long n = 1;
		for (Session child : node.getChildren()) {
			n += count(child);
		}
		return n;
	}

	private static void visit(Session node, Runnable step) {
		step.run();
		for (Session child : node.getChildren()) {
			visit(child, step);
		}
	}

	// reads the groups of an RVM file into a tree below a root named after the file
	public static SessionRoot read(File file) throws IOException {
		// The whole file is read into memory; ByteBuffer.wrap reads big endian by default, as the
		// chunk words are.
		ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		SessionRoot root = new SessionRoot(file);
		Deque<Session> open = new ArrayDeque<>();
		open.push(root);
		int offset = 0;
		// A chunk needs its 24 byte header: four letter words (16 bytes), the next chunk's offset
		// at 16 and one more word at 20.
		while (offset + 24 <= data.limit()) {
			String id = chunkId(data, offset);
			int next = data.getInt(offset + 16);
			int p = offset + 24;
			switch (id) {
			case "CNTB": {
				p += 4; // version
				// Example: a name of 2 words at p = 28 ends at 28 + 4 + 8 = 40, the translation
				// takes bytes 40 to 51, and the material word is at 52.
				String name = text(data, p);
				p += 4 + 4 * data.getInt(p);
				p += 12; // translation
				int material = data.getInt(p);
				Session group = new Session();
				group.setName(name);
				// The chunk's byte offset serves as the id, so two groups of one file never share
				// an id.
				group.setId(String.valueOf(offset));
				group.setFlags(new Session.Flags(material));
				group.setProperties(new PropertyMap());
				// The new group hangs under the innermost open group, then is the innermost itself
				// until its CNTE.
				open.peek().addChild(group);
				open.push(group);
				break;
			}
			case "CNTE":
				// The root stays at the bottom of the stack, so a CNTE with only the root open has
				// no group to close.
				if (open.size() <= 1) {
					throw new IOException("CNTE without CNTB at " + offset + " in " + file);
				}
				open.pop();
				break;
			case "PRIM":
			case "OBST":
			case "INSU": {
				// Primitives are counted on the innermost open group, or on the root when no group
				// is open and the root has properties.
				PropertyMap props = open.peek().getProperties();
				if (props != null) {
					props.put("primitives", props.getInt("primitives", 0) + 1);
				}
				break;
			}
			case "END:":
				// Reading stops at END:; groups still open stay in the tree as they are.
				return root;
			default:
				break;
			}
			// Each next offset must lie past the current one, so the loop always moves forward and
			// ends.
			if (next <= offset) {
				throw new IOException("bad chunk offset at " + offset + " in " + file);
			}
			offset = next;
		}
		throw new IOException("no END: chunk in " + file);
	}

	private static String chunkId(ByteBuffer data, int offset) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Each letter fills a whole 32 bit word, and the word's value is taken as the
			// character.
			id.append((char) data.getInt(offset + 4 * i));
		}
		return id.toString();
	}

	private static String text(ByteBuffer data, int p) {
		int words = data.getInt(p);
		byte[] bytes = new byte[4 * words];
		data.get(p + 4, bytes);
		// The text is padded to whole words with zero bytes; it ends at the first zero byte.
		int end = 0;
		while (end < bytes.length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}
}
