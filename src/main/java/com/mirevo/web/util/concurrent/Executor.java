package com.mirevo.web.util.concurrent;

/**
 * A worker thread of an ExecutorPool. execute runs one task on it; when the task is done the
 * executor goes back to its pool.
 */
public final class Executor
{
	private ExecutorPool	pool;
	private Signaler			signal	= new Signaler();
	private Task				task;

	Executor(ExecutorPool pool, String name)
	{
		this.pool = pool;
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				loop();
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Runs the task on this executor's thread and returns at once. Call it once per getExecutor.
	 */
	public void execute(Task task)
	{
		synchronized (this)
		{
			this.task = task;
		}
		signal.raise(1);
	}

	void terminate()
	{
		signal.raise(0);
	}

	// 0: exit, 1: run the task
	private void loop()
	{
		while (signal.waitSignal(0) == 1)
		{
			Task t;
			synchronized (this)
			{
				t = task;
				task = null;
			}
			try
			{
				if (t != null)
					t.execute();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			pool.giveBack(this);
		}
	}
}
