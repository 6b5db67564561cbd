// Stand-in for the report server's debug logger: plain replacement, see README.
package jet.log;

import java.rmi.server.RemoteServer;

import com.mirevo.util.JDLog;
import com.mirevo.util.JRLoggerReg;

/**
 * Debug level d (lower is more verbose) lets JDLog messages of level 8-d and below through;
 * level 1 also logs RMI calls to stderr once the RMI logger is registered.
 */
public final class JRLogger
{
	public static void setDebugLevel(int d)
	{
		JDLog.setLevel(8 - d);
		if(JRLoggerReg.isRMIRegistered())
			RemoteServer.setLog(d <= 1 ? System.err : null);
	}
}
