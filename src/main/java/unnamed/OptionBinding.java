package unnamed;

// a group of controls bound to settings: load shows the settings, store keeps what the controls show
public class OptionBinding {

	private final Runnable loader;
	private final Runnable storer;

	public OptionBinding(Runnable loader, Runnable storer) {
		this.loader = loader;
		this.storer = storer;
	}

	public void load() {
		loader.run();
	}

	public void store() {
		storer.run();
	}
}
