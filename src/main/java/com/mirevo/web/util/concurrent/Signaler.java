package com.mirevo.web.util.concurrent;

import java.util.LinkedList;

/**
 * Queue of int signals between threads: raise adds one, waitSignal takes the oldest, waiting for
 * one if none is queued. Signals are never merged, so each raise is taken exactly once.
 */
public final class Signaler
{
	/**
	 * What waitSignal returns when the timeout passed without a signal.
	 */
	public static final int	TIMEOUT	= 2;

	private LinkedList<Integer>	signals	= new LinkedList<Integer>();

	public void raise(int signal)
	{
		synchronized (signals)
		{
			signals.addLast(signal);
			signals.notifyAll();
		}
	}

	/**
	 * @param timeout milliseconds to wait; 0 or less waits until a signal comes
	 * @return the oldest signal, or TIMEOUT when none came in time
	 */
	public int waitSignal(long timeout)
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (signals)
		{
			while (signals.isEmpty())
			{
				long left = end - System.currentTimeMillis();
				if (timeout > 0 && left <= 0)
					return TIMEOUT;
				try
				{
					signals.wait(timeout > 0 ? left : 0);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return TIMEOUT;
				}
			}
			return signals.removeFirst();
		}
	}
}
