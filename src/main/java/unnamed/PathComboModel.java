/*
 * Each selection change, whether from the combo box or from code, is stored and then triggers the
 * owning image dialog's input check.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

// the folders an image dialog can put its image into
public class PathComboModel extends DefaultComboBoxModel<Path> {

	private static final long serialVersionUID = 1L;

	private final transient ImageDialog dialog;

	public PathComboModel(ImageDialog dialog, List<Path> paths) {
		super(paths.toArray(new Path[0]));
		this.dialog = dialog;
	}

	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		// This comes after the store, so the check sees the new item.
		dialog.validateInput();
	}
}
