package unnamed;

// a Configurable made from another one, its source
public interface SourcedEntity extends Configurable {

	SourcedEntity getSource();
}
