package unnamed;

// the qualities of scan data a view may draw
public enum ScanQuality {
	SCAN,
	UHD,
	SCANUHD
}
