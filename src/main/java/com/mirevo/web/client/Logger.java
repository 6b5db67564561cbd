/*
 * Writes client log lines through JDLog, each with a prefix for its level and "C". Info and trace
 * lines are written only when their flags are on, and debug lines always. Warnings and errors add
 * the WRException's code and the class and method of its first stack frame.
 */
package com.mirevo.web.client;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

public final class Logger
{
	/**
	 * Both flags are read from JDLog once, when the class loads.
	 */
	public static boolean I = JDLog.isTrace(5);
	public static boolean T = JDLog.isTrace(4);
	
	public static void logI(StringBuilder buf)
	{
		logI(buf.toString());
	}
	
	public static void logT(StringBuilder buf)
	{
		logT(buf.toString());
	}
	
	public static void logD(StringBuilder buf)
	{
		logD(buf.toString());
	}
	
	public static void logI(String s)
	{
		if(I)
		{
			StringBuilder buf = new StringBuilder("I-C-");
			buf.append(s);
			JDLog.trace(5,buf.toString());
		}
	}
	
	public static void logT(String s)
	{
		if(T)
		{
			StringBuilder buf = new StringBuilder("T-C-");
			buf.append(s);
			JDLog.trace(4,buf.toString());
		}
	}
	
	/**
	 * Unlike logI, it writes at level 5 without checking I.
	 */
	public static void logD(String s)
	{ 
		StringBuilder buf = new StringBuilder("D-C-*-*-*-\n ");
		buf.append(s);
		JDLog.trace(5,buf.toString());
	}
	
	public static void logW(WRException e)
	{	
		StringBuilder buf = new StringBuilder("W-C-*-");
		_log(buf,e,false);
	}
	
	public static void logE(WRException e)
	{
		StringBuilder buf = new StringBuilder("E-C-*-");
		_log(buf,e,true);
	}
	
	/**
	 * Builds a text such as "E-C-*-<code>-ClientContext.<init>". Errors log the whole exception at
	 * level 1, while warnings add only its message and log at level 3.
	 */
	private static void _log(StringBuilder buf,WRException e,boolean stack)
	{
		StackTraceElement ele = e.getStackTrace()[0];
		buf.append(WRException.intToErrString(e.getErrorCode())).append("-");
		String tmp = ele.getClassName();
		int p = tmp.lastIndexOf(".");
		if(p>0)
			tmp = tmp.substring(p+1);
		
		buf.append(tmp).append(".");
		buf.append(ele.getMethodName());
		if(stack)
		{
			JDLog.error(1, buf.toString() , e);
		}
		else
		{
			buf.append("\n").append(e.getMessage());
			JDLog.error(3,buf.toString());
		}
	}
}
