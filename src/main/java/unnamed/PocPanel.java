package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

// the debugging tab: a box for each switchable feature, turning it on or off
public class PocPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public PocPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		for (Config feature : Config.values()) {
			JCheckBox box = new JCheckBox(feature.getDescription(), feature.isEnabled());
			// The listener writes straight to the feature; the box does not follow changes made
			// elsewhere.
			box.addActionListener(e -> feature.setEnabled(box.isSelected()));
			add(box);
		}
	}
}
