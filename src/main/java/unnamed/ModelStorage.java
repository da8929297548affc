package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// the model infos a model keeps of the files its datasets were shared as
public class ModelStorage {

	private static final Map<Artifact, ModelStorage> storages = new WeakHashMap<>();

	private final List<ModelInfo> infos = new ArrayList<>();

	public static synchronized ModelStorage of(Artifact model) {
		return storages.computeIfAbsent(model, m -> new ModelStorage());
	}

	// a new info of the source, kept by the storage
	public synchronized ModelInfo createInfo(String source) {
		ModelInfo info = new ModelInfo();
		info.source = source;
		infos.add(info);
		return info;
	}

	public synchronized List<ModelInfo> getInfos() {
		return new ArrayList<>(infos);
	}
}
