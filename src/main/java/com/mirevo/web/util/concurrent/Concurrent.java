/*
 * Admits callers into a section in FIFO order while capping how many may be inside at once.
 * CriticalImpl.enter appends the handle to pending and wakes a daemon thread. The daemon's process
 * moves one pending handle into running when there is room and notifies the blocked caller. exit
 * removes the handle from running and wakes the daemon again, so the next waiter can go in.
 * pending and running are each guarded by their own monitor, and a limit of 0 means unlimited.
 */
package com.mirevo.web.util.concurrent;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class Concurrent
{
	/**
	 * The caps are read only by isQueuedFull and isConcurFull; put adds a handle to pending even
	 * when the queue cap is reached.
	 */
	private int									max_pending			= 0;
	private int									max_running			= 0;
	private List<Critical>						pending;
	private Set<Critical>						running;
	private Daemon								daemon				= null;
	private Thread								daemonThread		= null;

	/**
	 * Results of tryPreemptive: enter at once, wait in the queue, or turned away because both
	 * running and queue are full.
	 */
	public final static int						CRITICAL_ENTER		= 0;
	public final static int						CRITICAL_QUEUE		= 1;
	public final static int						CRITICAL_OCCUP		= 2;

	public Concurrent(int queued, int concur)
	{
		max_pending = queued;
		max_running = concur;
		pending = new LinkedList<Critical>();
		running = new HashSet<Critical>();

		// Each instance starts its own daemon thread here, and the thread lives until destroy.
		daemon = new Daemon();
		daemonThread = new Thread(daemon, "Action concurrent controller");
		daemonThread.setPriority(Thread.NORM_PRIORITY + 3);
		daemonThread.setDaemon(true);
		daemonThread.start();
		while(!daemonThread.isAlive());
	}

	public Critical createCritical()
	{
		return new CriticalImpl();
	}

	public int getQueuedCount()
	{
		synchronized (pending)
		{
			return pending.size();
		}
	}

	public int getConcurCount()
	{
		synchronized (running)
		{
			return running.size();
		}
	}

	public boolean isConcurFull()
	{
		return max_running == 0 ? false : getConcurCount() >= max_running;
	}

	public boolean isQueuedFull()
	{
		return max_pending == 0 ? false : getQueuedCount() >= max_pending;
	}

	/**
	 * A snapshot that reserves nothing, so the answer can change before enter is called. For
	 * example, with max_running 2, two handles running and max_pending 0, it returns
	 * CRITICAL_QUEUE.
	 */
	public int tryPreemptive()
	{
		if(!isConcurFull())
			return CRITICAL_ENTER;
		if(isConcurFull() && !isQueuedFull())
			return CRITICAL_QUEUE;
		return CRITICAL_OCCUP;
	}

	public void destroy()
	{
		// The daemon is stopped first so process can move no more handles. Each remaining waiter
		// is then notified, and because its isNotified stays false, its enter returns false.
		daemon.terminate();
		while(daemonThread.isAlive());
		daemonThread = null;

		running.clear();

		while(getQueuedCount() > 0)
		{
			Object obj = pending.remove(0);
			synchronized (obj)
			{
				obj.notify();
			}
		}
	}

	private void put(CriticalImpl critical)
	{
		synchronized (pending)
		{
			pending.add(critical);
		}
		daemon.wake();
	}

	private void remove(CriticalImpl critical)
	{
		synchronized (running)
		{
			running.remove(critical);
		}
		daemon.wake();
	}

	/**
	 * Moves at most one handle per call; this is enough because every put and every remove raises
	 * its own wake.
	 */
	private void process()
	{
		if(isConcurFull())
			return;
		if(getQueuedCount() == 0)
			return;

		CriticalImpl critical = null;
		synchronized (pending)
		{
			critical = (CriticalImpl) pending.remove(0);
		}
		synchronized (running)
		{
			running.add(critical);
		}
		// Holding the handle's monitor makes the abandoned check and the notify atomic with
		// respect to enter's catch block. A handle that was abandoned after being taken from
		// pending gives up its running slot here.
		synchronized (critical)
		{
			if(critical.isAbandoned)
			{
				remove(critical);
				return;
			}
			critical.notify(); // release execute lock
			// The flag is set under the monitor, so an enter that reaches its synchronized block
			// only after this point returns true instead of waiting for a notify that already
			// happened.
			critical.isNotified = true;
		}
	}

	public interface Critical
	{
		int tryPreemptive();

		boolean enter();

		void exit();
	}

	private class CriticalImpl implements Critical
	{
		boolean	isNotified	= false;
		boolean	isAbandoned	= false;

		CriticalImpl()
		{
		}

		public int tryPreemptive()
		{
			return Concurrent.this.tryPreemptive();
		}

		public boolean enter()
		{
			isNotified = false;
			isAbandoned = false;
			Concurrent.this.put(this);
			synchronized (this)
			{
				if(isNotified)
					return true;
				try
				{
					wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					Thread.currentThread().interrupt();
					// If interrupted, the handle is marked abandoned and dropped from pending. If
					// process had already admitted it, its running slot is released at once, and
					// enter returns false.
					isAbandoned = true;
					synchronized (pending)
					{
						pending.remove(this);
					}
					if(isNotified)
					{
						Concurrent.this.remove(this);
						isNotified = false;
					}
				}
			}
			return isNotified;
		}

		public void exit()
		{
			Concurrent.this.remove(this);
		}
	}

	private class Daemon extends LoopedRunnable
	{
		private Daemon()
		{
			super();
		}

		@Override
		public void handleWakeEvent()
		{
			process();
		}
	}

	/**
	 * Runs one handler per event read from loopEvent until the exit event arrives. It then raises
	 * exitEvent so that terminate can return.
	 */
	private class LoopedRunnable implements Runnable
	{
		private Signaler loopEvent		 	= new Signaler();
		private Signaler exitEvent			= new Signaler();
		private long timeout				= 0;

		public LoopedRunnable()
		{
			this(0);
		}

		public LoopedRunnable(long timeout)
		{
			this.timeout = timeout;
		}

		protected void handleWakeEvent()
		{
		}

		protected void handleExitEvent()
		{
		}

		protected void handleTimeout()
		{
		}

		public final void run()
		{
			boolean loop = true;
			while(loop)
			{
				int event = loopEvent.waitSignal(timeout);
				// 0: exit, 1: wake, 2: timeout
				switch(event)
				{
				case 0:
					loop = false;
					handleExitEvent();
					break;
				case 1:
					handleWakeEvent();
					break;
				case 2:
					handleTimeout();
				}
				Thread.yield();
			}
			exitEvent.raise(0);
		}

		public final void wake()
		{
			loopEvent.raise(1);
		}

		/**
		 * Posts the exit event, then blocks on exitEvent, with the wait bounded by the 1000 passed
		 * to waitSignal.
		 */
		public final void terminate()
		{
			loopEvent.raise(0);
			exitEvent.waitSignal(1000);
		}
	}
}
