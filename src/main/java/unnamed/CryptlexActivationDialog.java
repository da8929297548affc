package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import activation.LexActivator;

/**
 * Offline activation or deactivation of a licence of the Cryptlex engine: the request and the vendor's answer
 * are files that Cryptlex's LexActivator writes and reads.
 */
public class CryptlexActivationDialog extends LicenseActivationDialog
{
	private static final long serialVersionUID = 1L;

	public CryptlexActivationDialog(Window owner, boolean activate, String baseSalt, String hardwareId,
		Licence licence)
	{
		super(owner, activate, baseSalt, hardwareId, licence);
	}

	// the request file's content, or the LexActivator status when it makes none
	@Override
	protected String createRequest()
	{
		try
		{
			// A fresh temporary file for each call; LexActivator writes the request into it by
			// path.
			File request = File.createTempFile("cryptlex", ".request");
			try
			{
				int status = activate ? LexActivator.generateOfflineActivationRequest(request.getPath())
					: LexActivator.generateOfflineDeactivationRequest(request.getPath());
				// A failed status is returned as text in place of a request, so the dialog shows
				// the code rather than empty content.
				if (status != LexActivator.LA_OK)
				{
					return "LexActivator " + status;
				}
				return Files.readString(request.toPath(), StandardCharsets.UTF_8);
			}
			finally
			{
				// Deleted in finally, also when reading fails or the status is not OK.
				Files.deleteIfExists(request.toPath());
			}
		}
		catch (IOException e)
		{
			// I/O failures come back as their message, so this method never throws.
			return e.getMessage();
		}
	}

	/**
	 * LexActivator reads the answer by path, hence the temporary file; null means success, and
	 * anything else is the error text.
	 */
	@Override
	protected String applyAnswer(String answer)
	{
		try
		{
			File response = File.createTempFile("cryptlex", ".response");
			try
			{
				Files.writeString(response.toPath(), answer, StandardCharsets.UTF_8);
				int status = LexActivator.activateLicenseOffline(response.getPath());
				return status == LexActivator.LA_OK ? null : "LexActivator " + status;
			}
			finally
			{
				Files.deleteIfExists(response.toPath());
			}
		}
		catch (IOException e)
		{
			return e.getMessage();
		}
	}
}
