package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import com.license4j.ActivationStatus;

/**
 * Activates the licence of the licence window online, away from the event thread; the window then shows the
 * server's answer and the licence as it is now.
 */
public class ActivateWorker extends SwingWorker<ActivationStatus, Void>
{
	private final LicenseDialog dialog;

	public ActivateWorker(LicenseDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected ActivationStatus doInBackground()
	{
		// Runs on a worker thread, so the server call doesn't hold up the window.
		return dialog.licenseManager.activate();
	}

	@Override
	protected void done()
	{
		String message;
		try
		{
			// A failure of activate comes back here as an ExecutionException.
			ActivationStatus status = get();
			if (status == ActivationStatus.ACTIVATION_COMPLETED)
			{
				LicenseDialog.changed = true;
			}
			message = Messages2.getString(status.name());
		}
		catch (InterruptedException | ExecutionException e)
		{
			Log.log.warn("online activation failed", e);
			message = e.getMessage();
		}
		// Here on the event thread; the check button is enabled again in every outcome.
		dialog.refresh();
		dialog.messageLabel.setText(message);
		dialog.checkButton.setEnabled(true);
	}
}
