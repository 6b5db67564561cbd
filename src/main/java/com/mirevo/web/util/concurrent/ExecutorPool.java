package com.mirevo.web.util.concurrent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide pool of Executors. At most MAX_EXECUTORS exist; they are made when needed and
 * reused after their task is done.
 */
public final class ExecutorPool
{
	public static final int				MAX_EXECUTORS	= 32;

	private static ExecutorPool			instance		= null;

	private LinkedList<Executor>		idle			= new LinkedList<Executor>();
	private List<Executor>				all				= new ArrayList<Executor>();
	private int								active			= 0;
	private boolean						destroyed		= false;

	public static ExecutorPool getInstance()
	{
		synchronized (ExecutorPool.class)
		{
			if (instance == null)
				instance = new ExecutorPool();
			return instance;
		}
	}

	private ExecutorPool()
	{
	}

	/**
	 * Takes a free executor, making one while fewer than MAX_EXECUTORS exist, else waits for one.
	 *
	 * @param timeout milliseconds to wait; a negative value waits until one is free
	 * @throws TimeoutException if none became free in time, or the pool is destroyed
	 */
	public Executor getExecutor(long timeout) throws TimeoutException
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (this)
		{
			while (!destroyed && idle.isEmpty() && all.size() >= MAX_EXECUTORS)
			{
				long left = end - System.currentTimeMillis();
				if (timeout >= 0 && left <= 0)
					throw new TimeoutException("No free executor within " + timeout + " ms");
				try
				{
					wait(timeout >= 0 ? left : 0);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					throw new TimeoutException("Interrupted while waiting for an executor");
				}
			}
			if (destroyed)
				throw new TimeoutException("The executor pool is destroyed");

			Executor ex;
			if (idle.isEmpty())
			{
				ex = new Executor(this, "Executor-" + all.size());
				all.add(ex);
			}
			else
			{
				ex = idle.removeFirst();
			}
			active++;
			return ex;
		}
	}

	synchronized void giveBack(Executor ex)
	{
		active--;
		if (destroyed)
			ex.terminate();
		else
			idle.addLast(ex);
		notifyAll();
	}

	public synchronized int total()
	{
		return all.size();
	}

	public synchronized int active()
	{
		return active;
	}

	/**
	 * Stops the free executors at once and the busy ones when their task ends. The next
	 * getInstance builds a new pool.
	 */
	public void destroy()
	{
		synchronized (ExecutorPool.class)
		{
			if (instance == this)
				instance = null;
		}
		synchronized (this)
		{
			destroyed = true;
			for (Executor ex : idle)
				ex.terminate();
			idle.clear();
			all.clear();
			notifyAll();
		}
	}
}
