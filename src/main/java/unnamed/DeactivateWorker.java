package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import com.license4j.ActivationStatus;

/**
 * Deactivates the licence of the licence window online, away from the event thread; the window then shows the
 * server's answer and the licence as it is now.
 */
public class DeactivateWorker extends SwingWorker<ActivationStatus, Void>
{
	private final LicenseDialog dialog;

	public DeactivateWorker(LicenseDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected ActivationStatus doInBackground()
	{
		// Runs on a worker thread, so the online call does not block the window.
		return dialog.licenseManager.deactivate();
	}

	@Override
	protected void done()
	{
		String message;
		try
		{
			// done() runs on the event thread; get() rethrows a failure of doInBackground as an
			// ExecutionException.
			ActivationStatus status = get();
			if (status == ActivationStatus.DEACTIVATION_COMPLETED)
			{
				// Only a completed deactivation marks the licence as changed; other statuses just
				// show their message.
				LicenseDialog.changed = true;
			}
			message = Messages2.getString(status.name());
		}
		catch (InterruptedException | ExecutionException e)
		{
			Log.log.warn("online deactivation failed", e);
			message = e.getMessage();
		}
		dialog.refresh();
		dialog.messageLabel.setText(message);
		// Enabled again whatever the outcome.
		dialog.checkButton.setEnabled(true);
	}
}
