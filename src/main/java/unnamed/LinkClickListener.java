package unnamed;

// a click on the second link's label opens its web address in the browser
class LinkClickListener extends UrlClickListener {

	/**
	 * Adds nothing of its own: the dialog and address go to UrlClickListener unchanged.
	 */
	LinkClickListener(ProjectInfoDialog dialog, String address) {
		super(dialog, address);
	}
}
