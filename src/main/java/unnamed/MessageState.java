package unnamed;

// the state an import or export run ends in (the format it found, ...)
public interface MessageState {
}
