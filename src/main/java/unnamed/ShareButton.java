package unnamed;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The share button of a dataset: its state, text, label, tool tip and action, set in a chain.
 */
public class ShareButton {

	public ButtonState buttonState = ButtonState.DISABLED;
	private final JButton button = new JButton();
	private Localizer label;
	private Localizer toolTip = Localizer.EMPTY;
	private int iconSize = 16;
	private ActionListener action;

	public JButton getComponent() {
		button.setEnabled(buttonState == ButtonState.ENABLED);
		return button;
	}

	public ShareButton setText(String text) {
		button.setText(text);
		return this;
	}

	public ShareButton setIconSize(int size) {
		iconSize = size;
		if (button.getIcon() instanceof ImageIcon icon && icon.getImage() != null) {
			button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH)));
		}
		return this;
	}

	public int getIconSize() {
		return iconSize;
	}

	// the label shown beside the button
	public ShareButton setLabel(Localizer label) {
		this.label = label;
		return this;
	}

	public Localizer getLabel() {
		return label;
	}

	public ShareButton setToolTip(Localizer toolTip) {
		this.toolTip = toolTip;
		button.setToolTipText(toolTip == null ? null : toolTip.getText());
		return this;
	}

	public Localizer getToolTip() {
		return toolTip;
	}

	// the button runs the given listener in place of the one set before
	public void setAction(ActionListener action) {
		button.removeActionListener(this.action);
		this.action = action;
		button.addActionListener(action);
	}
}
