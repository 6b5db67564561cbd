/*
 * Checked exception for timeouts, with or without a message.
 */
package com.mirevo.web.util.concurrent;

public class TimeoutException extends java.lang.Exception
{
	private static final long	serialVersionUID	= -8058842573766222578L;

	public TimeoutException()
	{
		super();
	}

	public TimeoutException(String message)
	{
		super(message);
	}
}
