package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the profile box of the channel panel: the profile chosen becomes the active one
public class ComboListener implements ActionListener {

	private final ChannelPanel panel;

	public ComboListener(ChannelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object chosen = panel.profileBox.getSelectedItem();
		// A null or non-profile item leaves the active profile unchanged.
		if (chosen instanceof Profile p) {
			ActiveSelection.getInstance().setActiveProfile(p);
		}
	}
}
