package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide scheduler: runs tasks after a delay, once or periodically, on daemon threads.
 * Scheduled tasks are kept by their ID until they end or are cancelled.
 */
public final class TaskManager implements TaskContext
{
	private static TaskManager						instance	= null;

	private ScheduledThreadPoolExecutor			timer;
	private Map<ID, ScheduledFuture<?>>		tasks		= new HashMap<ID, ScheduledFuture<?>>();

	public static TaskManager getInstance()
	{
		synchronized (TaskManager.class)
		{
			if (instance == null)
				instance = new TaskManager();
			return instance;
		}
	}

	private TaskManager()
	{
		timer = new ScheduledThreadPoolExecutor(2, new ThreadFactory()
		{
			private int	n	= 0;

			public synchronized Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "Task manager-" + (n++));
				t.setDaemon(true);
				return t;
			}
		});
		timer.setRemoveOnCancelPolicy(true);
	}

	/**
	 * Runs the task after delay ms, and then every period ms if period is greater than 0 (the
	 * period counts from the end of one run to the start of the next). A task scheduled earlier
	 * under the same ID is cancelled first. Errors of a run are printed and do not stop later runs.
	 * Nothing is scheduled once the manager is destroyed.
	 */
	public void scheduleTask(Task task, long delay, long period)
	{
		synchronized (tasks)
		{
			if (timer.isShutdown())
				return;

			ID id = task.getID();
			cancel0(id);
			task.setTaskContext(this);

			Entry e = new Entry(task, period > 0);
			if (period > 0)
				e.future = timer.scheduleWithFixedDelay(e, delay, period, TimeUnit.MILLISECONDS);
			else
				e.future = timer.schedule(e, delay, TimeUnit.MILLISECONDS);
			tasks.put(id, e.future);
		}
	}

	/**
	 * Cancels the task scheduled under the ID. A run in progress is finished, not interrupted.
	 */
	public void cancelTask(ID id)
	{
		synchronized (tasks)
		{
			cancel0(id);
		}
	}

	/**
	 * Number of tasks waiting to run.
	 */
	public int size()
	{
		synchronized (tasks)
		{
			return tasks.size();
		}
	}

	/**
	 * Cancels every task and stops the threads. The next getInstance builds a new manager.
	 */
	public void destroy()
	{
		synchronized (TaskManager.class)
		{
			if (instance == this)
				instance = null;
		}
		synchronized (tasks)
		{
			for (ScheduledFuture<?> f : tasks.values())
				f.cancel(false);
			tasks.clear();
			timer.shutdownNow();
		}
	}

	private void cancel0(ID id)
	{
		ScheduledFuture<?> f = tasks.remove(id);
		if (f != null)
			f.cancel(false);
	}

	private class Entry implements Runnable
	{
		private Task						task;
		private boolean					periodic;
		private ScheduledFuture<?>	future;

		Entry(Task task, boolean periodic)
		{
			this.task = task;
			this.periodic = periodic;
		}

		public void run()
		{
			try
			{
				task.execute();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				// a one-shot task leaves the table when done, unless it was replaced meanwhile
				if (!periodic)
				{
					synchronized (tasks)
					{
						if (tasks.get(task.getID()) == future)
							tasks.remove(task.getID());
					}
				}
			}
		}
	}
}
