package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// a split of the results window moved: the 3D preview frames the model anew
public class ContentSplitListener implements PropertyChangeListener {

	private final ResultsDialog dialog;

	public ContentSplitListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// moves of the split before the results are loaded change nothing
		if (dialog.isLoaded()) {
			dialog.updateSelection();
		}
	}
}
