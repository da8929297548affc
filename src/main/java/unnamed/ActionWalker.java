package unnamed;

import java.util.function.Consumer;

/**
 * Walks the actions of a script and hands each to a visitor. Walks may nest (a visitor may start
 * another); the walker tells how deep they are and the error of the last walk that failed.
 */
public final class ActionWalker {

	private static final ActionWalker instance = new ActionWalker();

	/**
	 * Per thread, starting at 0, so walks in different threads don't add to each other's depth.
	 */
	private final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);
	private volatile String lastError;

	private ActionWalker() {
	}

	public static ActionWalker instance() {
		return instance;
	}

	// how many walks are going on in this thread
	public int depth() {
		return depth.get();
	}

	// the error of the last walk that failed, or null
	public String lastError() {
		return lastError;
	}

	// hands every action of the source's script to the visitor; false when there is none or the walk failed
	public boolean walk(Consumer<Node> visitor, MetaSource source) {
		if (source == null || source.getActions() == null) {
			return false;
		}
		depth.set(depth.get() + 1);
		try {
			for (Node node : source.getActions()) {
				visitor.accept(node);
			}
			// Any walk that succeeds clears the error left by an earlier one.
			lastError = null;
			return true;
		} catch (RuntimeException e) {
			lastError = source.getName() + ": " + e;
			Log.log.error(Log.stackTrace(e));
			return false;
		} finally {
			// In finally, so the depth drops back even when the visitor throws.
			depth.set(depth.get() - 1);
		}
	}
}
