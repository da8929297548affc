package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// a button of the model viewer's tool bar: the selected object is confirmed, once the user agrees; the view is brought up to date
public class SaveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public SaveAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelViewer host = toolBar.host;
		// The view is refreshed after the action and the tool bar after that, so both show the
		// outcome.
		host.confirmSelectedAction();
		host.refreshView();
		toolBar.refreshState();
	}
}
