package unnamed;

import java.awt.Desktop;
import java.net.URI;

// a click on a link's label opens its web address in the browser
class UrlClickListener extends BrowseClickListener {

	private final String address;

	UrlClickListener(ProjectInfoDialog dialog, String address) {
		super(dialog);
		this.address = address;
	}

	@Override
	protected void browse(Desktop desktop) throws Exception {
		if (desktop.isSupported(Desktop.Action.BROWSE)) {
			desktop.browse(new URI(address));
		}
	}
}
