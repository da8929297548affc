package unnamed;

// how an image is shown: in colour or in grey
public enum Colour {
	COLOR,
	GREY
}
