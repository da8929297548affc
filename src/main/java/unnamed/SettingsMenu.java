package unnamed;

/**
 * The main window's menu of the settings and publishing windows that nothing else opens: the settings
 * window, the dialog settings and the publishing of a job. Each opens over the main window with its host.
 */
public final class SettingsMenu {

	private SettingsMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Settings", "Settings", () -> new SettingsDialog(frame, AppHost.of(frame)).setVisible(true));
		frame.addEntry("Settings", "Dialog settings", () -> new SettingsDialog3(frame).setVisible(true));
		frame.addEntry("Settings", "Publish", () -> {
			// The new job is made the active one before the dialog opens, so the dialog and
			// anything reading the active job see the same job.
			PatchJob job = new PatchJob();
			AppConfig.instance().setActiveJob(job);
			new PublishDialog(frame, job).showAndWait();
		});
	}
}
