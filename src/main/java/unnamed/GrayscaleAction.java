package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the view draws with a double buffer (on or off); the view is brought up to date
public class GrayscaleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public GrayscaleAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// Flips the viewer's double buffering, then redraws the view and has the tool bar show the
		// new state.
		host.setDoubleBuffer(!host.getDoubleBuffer());
		host.refreshView();
		toolBar.refreshState();
	}
}
