// Stand-in for the report server's trace and error log: plain replacement, see README.
package com.mirevo.util;

/**
 * Prints to stderr. A message of level n is printed when n is at most the current level
 * (system property "jrs.log_level", default 3: errors and warnings, no traces).
 */
public final class JDLog
{
	private static volatile int level = Integer.getInteger("jrs.log_level", 3).intValue();

	public static void setLevel(int l)
	{
		level = l;
	}

	public static boolean isTrace(int l)
	{
		return l <= level;
	}

	public static boolean isError(int l)
	{
		return l <= level;
	}

	public static void error(int l, Throwable t)
	{
		if(isError(l))
			print("ERROR", l, String.valueOf(t), t);
	}

	public static void trace(int l, String msg)
	{
		if(isTrace(l))
			print("TRACE", l, msg, null);
	}

	public static void error(int l, String msg)
	{
		if(isTrace(l))
			print("ERROR", l, msg, null);
	}

	public static void error(int l, String msg, Throwable t)
	{
		if(isTrace(l))
			print("ERROR", l, msg, t);
	}

	private static synchronized void print(String kind, int l, String msg, Throwable t)
	{
		System.err.println(kind + "(" + l + ") " + msg);
		if(t != null)
			t.printStackTrace(System.err);
	}
}
