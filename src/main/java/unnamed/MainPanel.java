package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

// the image dialog's main panel: when a part is added while the dialog shows, the dialog is fitted to it
public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ImageDialog dialog;

	public MainPanel(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// Added first so the fit includes the new part; a hidden dialog is not fitted.
		super.addImpl(comp, constraints, index);
		if (dialog.isShowing()) {
			dialog.resizeToFit();
		}
	}
}
