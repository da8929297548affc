package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

// the help button of the model viewer's tool bar: shows what the tool bar's buttons do (their tool tips)
public class HelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ToolBarPanel toolBar;

	public HelpAction(ToolBarPanel toolBar, String name) {
		super(name);
		this.toolBar = toolBar;
	}

	// the tool tips of the tool bar's buttons, a line each
	public String getHelpText() {
		StringBuilder text = new StringBuilder();
		collect(toolBar.getToolBar(), text);
		return text.toString();
	}

	private static void collect(java.awt.Container c, StringBuilder text) {
		for (Component child : c.getComponents()) {
			// Hidden buttons and those without a tool tip are left out.
			if (child instanceof AbstractButton b && b.isVisible() && b.getToolTipText() != null) {
				text.append(b.getToolTipText()).append('\n');
			} else if (child instanceof java.awt.Container inner) {
				collect(inner, text);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The text is built on each click, so it follows buttons shown or hidden since.
		JOptionPane.showMessageDialog(toolBar.getToolBar(), getHelpText());
	}
}
