package unnamed;

import java.io.File;

/**
 * Takes the items a loader reads and puts them into the model as they come (instead of into the
 * loaded dataset): the item, the part it goes to, how it is placed, whether it is bookmarked, the
 * highest part id read so far and the file it comes from.
 */
public interface Handler {

	/**
	 * partId is the highest part id read so far, which need not be this item's own.
	 */
	void attach(Attribute item, Attachment parent, PlacementFlags placement, boolean bookmark, int partId, File file);
}
