package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the selection snaps to the view's grid (on or off); the view is brought up to date
public class FitWidthAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public FitWidthAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// The flag is flipped before both refreshes, so the view and the tool bar both read the
		// new value.
		host.setSnapEnabled(!host.getSnapEnabled());
		host.refreshView();
		toolBar.refreshState();
	}
}
