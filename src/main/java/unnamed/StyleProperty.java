package unnamed;

// the drawing properties a property sheet shows as choices
public enum StyleProperty {
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D
}
