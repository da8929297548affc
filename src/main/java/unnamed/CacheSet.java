package unnamed;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import app.resource.Cache;
import app.resource.LoadMode;

// the cached images of an image source: one file for each key in the source's cache folder
public class CacheSet {

	private final Path folder;
	private final int elevation;
	private final Map<CacheKey, Cache> caches = new EnumMap<>(CacheKey.class);

	// elevation: how many rows above the middle the horizon of the source's panoramas lies
	public CacheSet(Path folder, int elevation) {
		this.folder = folder;
		this.elevation = elevation;
	}

	public Path getFolder() {
		return folder;
	}

	public int getElevation() {
		return elevation;
	}

	// the cache of a key, not loaded yet
	public synchronized Cache getCache(CacheKey key) {
		// EnumMap is not thread-safe, so the lock makes concurrent callers share one Cache per
		// key.
		return caches.computeIfAbsent(key, k -> new Cache(folder.resolve(k.fileName())));
	}

	// the cache of a key, loaded now for PRELOAD
	public Cache get(CacheKey key, LoadMode mode) {
		Cache cache = getCache(key);
		// Only PRELOAD loads here, outside the lock; any other mode hands back the cache as it is.
		if (mode == LoadMode.PRELOAD) {
			cache.load();
		}
		return cache;
	}
}
