package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The main window's menu of the settings and publishing windows that nothing else opens: the settings
 * window, the dialog settings and the publishing of a job. Each opens over the main window with its host.
 */
public final class SettingsMenu {

	private SettingsMenu() {
	}

	public static void addTo(ContentPane frame) {
		JMenu menu = new JMenu("Settings");
		add(menu, "Settings", () -> new SettingsDialog(frame, AppHost.of(frame)).setVisible(true));
		add(menu, "Dialog settings", () -> new SettingsDialog3(frame).setVisible(true));
		add(menu, "Publish", () -> {
			PatchJob job = new PatchJob();
			AppConfig.instance().setActiveJob(job);
			new PublishDialog(frame, job).showAndWait();
		});
		frame.getJMenuBar().add(menu);
	}

	private static void add(JMenu menu, String label, Runnable action) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}
}
