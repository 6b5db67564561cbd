// Stand-in for the report server's logger registry: plain replacement, see README.
package com.mirevo.util;

/**
 * Remembers that the RMI logger is registered; jet.log.JRLogger then also switches the RMI
 * call log with its debug level.
 */
public final class JRLoggerReg
{
	private static volatile boolean rmi;

	public static void registerRMI()
	{
		rmi = true;
	}

	public static boolean isRMIRegistered()
	{
		return rmi;
	}
}
