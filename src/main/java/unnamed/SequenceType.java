package unnamed;

// how a sequence is played: as a standard sequence or through a camera
public enum SequenceType {
	Sequenceur_Standard,
	Sequenceur_Camera
}
