package unnamed;

// a Configurable that is the context of records
public interface RecordContext extends Configurable {
}
