/*
 * Runs two LicenceManagers on one loopback port. Before the first gets a handler, the second finds
 * no manager answering. After the handler is set, the second forwards its argument map through
 * call to the first's handler. Once the first stops, nothing answers on the port any more.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class LicenceManagerTest
{
	/**
	 * Binds port 0 on loopback so the system picks a free port, then closes the socket and returns
	 * the port number.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * A RemoteException counts as not running, so a check with no manager answering gives false
	 * rather than throwing.
	 */
	private static boolean running(LicenceManager manager)
	{
		try
		{
			return manager.isRunning();
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	@Test
	void secondStartForwardsItsCommandLineToTheRunningOne() throws Exception
	{
		int port = freePort();
		LicenceManager first = new LicenceManager(port);
		LicenceManager second = new LicenceManager(port);
		// No handler has been set yet, so nothing answers on the port.
		assertFalse(running(second));

		AtomicReference<Map<String, String>> received = new AtomicReference<>();
		first.setHandle(arguments ->
		{
			received.set(arguments);
			return true;
		});
		try
		{
			assertTrue(second.isRunning());
			assertTrue(second.call(Map.of("project", "a.project")));
			assertEquals(Map.of("project", "a.project"), received.get());
		}
		finally
		{
			first.stop();
		}
		assertFalse(running(second));
	}
}
