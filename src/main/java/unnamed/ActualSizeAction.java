package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the view shows its grid (on or off); the view is brought up to date
public class ActualSizeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public ActualSizeAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// Each press flips the grid.
		host.setGridEnabled(!host.getGridEnabled());
		host.refreshView();
		// Last, so the tool bar shows the grid state just set.
		toolBar.refreshState();
	}
}
