package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the program to one running instance: the running one offers its handle in an RMI registry on
 * the loopback address; a second start finds it there and forwards its command line to it. Every
 * socket is on the loopback address.
 */
public class LicenceManager
{
	/**
	 * Fixed port of the registry that every start looks in; both the offering and the looking
	 * instance must use the same one.
	 */
	public static final int DEFAULT_PORT = 41099;
	public static final String NAME = "mysurvey.instance";

	/**
	 * The running instance as the other starts see it.
	 */
	public interface Handle extends Remote
	{
		// takes the command line of another start; true when it was taken over
		boolean open(Map<String, String> arguments) throws RemoteException;
	}

	// connects to the loopback address only, whatever host a stub names
	private static final class LoopbackClient implements RMIClientSocketFactory, Serializable
	{
		/**
		 * The client factory travels inside the stub to the other start, so it must stay
		 * serializable.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public Socket createSocket(String host, int port) throws IOException
		{
			// The host named in the stub is ignored, so a stub always leads back to a port on this
			// machine.
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}

		@Override
		public boolean equals(Object other)
		{
			// All instances count as equal, so the factories made anew in lookupRegistry and
			// setHandle count as one and RMI can share ports and connections among them.
			return other instanceof LoopbackClient;
		}

		@Override
		public int hashCode()
		{
			return LoopbackClient.class.hashCode();
		}
	}

	// listens on the loopback address only
	private static final class LoopbackServer implements RMIServerSocketFactory
	{
		@Override
		public ServerSocket createServerSocket(int port) throws IOException
		{
			// A backlog of 0 leaves the queue length at the default.
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}

		@Override
		public boolean equals(Object other)
		{
			return other instanceof LoopbackServer;
		}

		@Override
		public int hashCode()
		{
			return LoopbackServer.class.hashCode();
		}
	}

	private final int port;
	private Registry registry;
	private Handle handle;

	public LicenceManager()
	{
		this(DEFAULT_PORT);
	}

	public LicenceManager(int port)
	{
		this.port = port;
	}

	private Registry lookupRegistry() throws RemoteException
	{
		return LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port, new LoopbackClient());
	}

	/**
	 * Whether another instance has offered its handle.
	 *
	 * @throws RemoteException when no registry can be reached
	 */
	public boolean isRunning() throws RemoteException
	{
		try
		{
			// Only a bound name counts; a registry that can't be reached throws to the caller
			// instead of giving false.
			lookupRegistry().lookup(NAME);
			return true;
		}
		catch (NotBoundException e)
		{
			return false;
		}
	}

	/**
	 * Forwards the command line to the running instance.
	 *
	 * @return true when the running instance took it over
	 */
	public boolean call(Map<String, String> arguments) throws RemoteException
	{
		try
		{
			Handle running = (Handle) lookupRegistry().lookup(NAME);
			// The arguments go into a HashMap, so a serializable map is sent whatever map the
			// caller passed.
			return running.open(new HashMap<>(arguments));
		}
		catch (NotBoundException e)
		{
			return false;
		}
	}

	/**
	 * Offers this instance's handle to later starts.
	 */
	public synchronized void setHandle(Handle handle)
	{
		// Only the first non-null handle is offered; later calls do nothing until stop() clears
		// it.
		if (handle == null || this.handle != null)
		{
			return;
		}
		try
		{
			// Port 0 lets RMI pick a free port; only the registry takes the fixed one.
			Remote stub = UnicastRemoteObject.exportObject(handle, 0, new LoopbackClient(), new LoopbackServer());
			if (registry == null)
			{
				// Fails with a RemoteException when the port is taken, for instance by another
				// start's registry; the failure is only logged.
				registry = LocateRegistry.createRegistry(port, new LoopbackClient(), new LoopbackServer());
			}
			registry.rebind(NAME, stub);
			// Set only after the binding worked, so a failed attempt can be made again.
			this.handle = handle;
		}
		catch (RemoteException e)
		{
			Log.log.warn(Log.stackTrace(e));
		}
	}

	/**
	 * Withdraws the handle and closes the registry.
	 */
	public synchronized void stop()
	{
		try
		{
			if (registry != null)
			{
				try
				{
					// The name is withdrawn before the registry closes, so a start that still
					// reaches it finds nothing bound.
					registry.unbind(NAME);
				}
				catch (NotBoundException e)
				{
					// already gone
				}
				// Forced, so open calls don't hold the registry up.
				UnicastRemoteObject.unexportObject(registry, true);
				registry = null;
			}
			if (handle != null)
			{
				UnicastRemoteObject.unexportObject(handle, true);
				handle = null;
			}
		}
		catch (RemoteException e)
		{
			Log.log.warn(Log.stackTrace(e));
		}
	}
}
