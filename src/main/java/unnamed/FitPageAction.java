package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the view tilts with the selection (on or off); the view is brought up to date
public class FitPageAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public FitPageAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		host.setTiltEnabled(!host.getTiltEnabled());
		// The tool bar refreshes after the view, so its button shows the toggled state.
		host.refreshView();
		toolBar.refreshState();
	}
}
