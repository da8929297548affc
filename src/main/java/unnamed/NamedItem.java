package unnamed;

// something with a name it is listed under
public interface NamedItem {

	String getName();
}
