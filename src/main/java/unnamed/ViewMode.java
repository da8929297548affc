package unnamed;

// how a view chooses what it draws: by itself from what is shown (AUTOMATIC), or as its owner tells it (MANUAL)
public enum ViewMode {
	AUTOMATIC,
	/**
	 * ViewerWindow builds its views in this mode and gives them their items itself.
	 */
	MANUAL
}
