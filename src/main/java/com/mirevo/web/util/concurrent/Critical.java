/*
 * A lock that the same thread can enter again, built on a one-permit semaphore. Only a thread's
 * outermost enter takes the permit, and only the exit that brings its depth back to zero releases
 * it.
 */
package com.mirevo.web.util.concurrent;

import java.util.concurrent.Semaphore;

/**
 * Reentrant Critical
 *
 */
public final class Critical
{
	private Semaphore								semaphore	= new Semaphore(1);
	/**
	 * Nesting depth is per thread and per Critical instance.
	 */
	private final ThreadLocal<Integer>	counter		= new ThreadLocal<Integer>();

	public Critical()
	{
	}

	public void enter()
	{
		Integer count = counter.get();
		if(count == null)
			count = 0;

		// For example, enter, enter, exit, exit on one thread acquires the permit once and
		// releases it once.
		if(count == 0)
			semaphore.acquireUninterruptibly();

		counter.set(++count);
	}

	public void exit()
	{
		int count = counter.get();
		if(count > 0)
			counter.set(--count);

		if(count == 0)
			semaphore.release();
	}
}
