// Stand-in for the report server's RMI socket setup: plain replacement, see README.
package jet.server.service.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets of remote mode (registry and remote objects) listen on 127.0.0.1 only.
 */
public final class LoopbackSocketFactory implements RMIServerSocketFactory
{
	public static final LoopbackSocketFactory INSTANCE = new LoopbackSocketFactory();

	public ServerSocket createServerSocket(int port) throws IOException
	{
		return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}
}
