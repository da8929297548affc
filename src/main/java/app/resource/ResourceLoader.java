package app.resource;

import resource.ResourceKey;

/**
 * Loads resources named by a key; see {@link Context#loader}.
 */
public class ResourceLoader {

	/** starts loading the resource of a key; the request says how to take the content */
	public ResourceRequest load(ResourceKey key) {
		return new ResourceRequest(key);
	}
}
