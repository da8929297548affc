package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the view zooms with the selection (on or off); the view is brought up to date
public class RotateAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public RotateAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// Each click flips the setting. The view is refreshed first, so the tool bar then reads
		// the new state.
		host.setZoomEnabled(!host.getZoomEnabled());
		host.refreshView();
		toolBar.refreshState();
	}
}
