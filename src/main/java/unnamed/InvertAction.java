package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the view shows the details of the selection (on or off); the view is brought up to date
public class InvertAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public InvertAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// Toggles the setting; the view is redrawn first, then the tool bar shows the new state.
		host.setShowDetails(!host.getShowDetails());
		host.refreshView();
		toolBar.refreshState();
	}
}
