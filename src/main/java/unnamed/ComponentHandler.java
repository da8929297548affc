/*
 * Reacts to the render panel being shown or hidden: on show it runs the mode sync callback; on
 * hide it stores the colour or grey choice from the two radio items in the shared settings holder,
 * then runs the colour updater.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

// the render panel shown syncs its colour mode; hidden, it remembers the mode chosen and updates the views
public class ComponentHandler extends ComponentAdapter {

	private final SettingsDialog2 dialog;
	private final Runnable colorUpdater;
	private final Runnable modeSync;
	private final JRadioButtonMenuItem colorItem;
	private final JRadioButtonMenuItem greyItem;
	private final SettingsHolder holder;

	public ComponentHandler(SettingsDialog2 dialog, Runnable colorUpdater, Runnable modeSync,
			JRadioButtonMenuItem colorItem, JRadioButtonMenuItem greyItem, SettingsHolder holder) {
		this.dialog = dialog;
		this.colorUpdater = colorUpdater;
		this.modeSync = modeSync;
		this.colorItem = colorItem;
		this.greyItem = greyItem;
		this.holder = holder;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		modeSync.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// With neither item selected the stored mode is left as it was; otherwise colour selected
		// stores true and grey stores false.
		if (colorItem.isSelected() || greyItem.isSelected()) {
			holder.colorMode = colorItem.isSelected();
		}
		colorUpdater.run();
	}
}
