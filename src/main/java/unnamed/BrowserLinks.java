package unnamed;

import java.net.URI;

// a link to a web page, shown as its address
public class BrowserLinks {

	private final URI address;

	public BrowserLinks(URI address) {
		this.address = address;
	}

	public URI getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return address.toString();
	}
}
