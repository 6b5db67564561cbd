/*
 * Multiple-reader, single-writer lock whose instances are shared through a static map keyed by the
 * ID that Tools.getUniqueID derives from a string key. Each getReadWriteLock(key) raises refCount
 * and each unlock lowers it, and the entry leaves the map when refCount reaches zero. Every get
 * must therefore be paired with exactly one unlock. Monitors are always taken in the order lock,
 * then locks.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.util.HashMap;

/**
 * A class that implements a multiple-reader,single-writer lock.
 * There may be multiple readers of a resource or a single writer at a time but not both.
 */

public final class ReadWriteLock
{
	private ID 				lockId;
	private Object 			lock;
	private int 			refCount;
	private boolean 		writeLocked 	= false;
	private int 			waitingForRead 	= 0;
	private int 			waitingForWrite = 0;

	private ReadWriteLock(ID lockId)
	{
		this.lockId = lockId;
		this.lock = new Object();
		this.refCount = 0;
	}

	public void tryLockForReading()
	{
		synchronized (lock)
		{
			// Readers also wait while any writer is queued, so a stream of readers cannot starve a
			// writer. An interrupt is swallowed and the wait resumes.
			while (writeLocked || waitingForWrite != 0)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
			
			// Despite its name, this counter holds the number of readers currently holding the
			// lock.
			waitingForRead++;
		}
	}

	public void tryLockForWriting() 
	{
		synchronized (lock)
		{
			// The writer announces itself before waiting, which blocks new readers at once; it
			// waits only for the current readers to unlock.
			waitingForWrite++;
			while (writeLocked || waitingForRead != 0)
			{
				try
				{
					lock.wait();
				}
			catch (InterruptedException e)
				{
				}
			}
			
			waitingForWrite--;
			writeLocked = true;
		}
	}

	public void unlock() 
	{
		synchronized (lock)
		{
			// One unlock releases either the writer or one reader. notifyAll wakes every waiter so
			// each one rechecks its own condition.
			if (writeLocked)
				writeLocked = false;
			else if (waitingForRead > 0)
				waitingForRead--;

			lock.notifyAll();
			
			// The count changes under the map's monitor, as in getReadWriteLock, so a get and an
			// unlock at the same time lose no update.
			synchronized (locks)
			{
				refCount--;
				if (refCount == 0)
					locks.remove(lockId);
			}

		}
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		int totalLocks = getTotalLocksNum();
		ID 		_lockId;
		int 	_waitingForRead;
		int 	_waitingForWrite;
		int 	_refCount;
		
		// Fields are copied under the lock so the printed values come from one consistent moment.
		synchronized (lock)
		{
			_lockId			= lockId;
			_waitingForRead = waitingForRead;
			_waitingForWrite= waitingForWrite;
			_refCount		= refCount;
			totalLocks 		= getTotalLocksNum();
		}
		
		buf.append("{lock:").append(_lockId);
		buf.append(", wait_read:").append(_waitingForRead);
		buf.append(", wait_write:").append(_waitingForWrite);
		buf.append(", ref_count:").append(_refCount);
		buf.append(", total_locks:").append(totalLocks);
		buf.append("}");
		
		return buf.toString();
	}

	private int getTotalLocksNum()
	{
		synchronized(locks)
		{
			return locks.size();
		}
	}
	
	@Override
	public int hashCode()
	{
		return lockId.hashCode();
	}
	
	
	/**
	 * static members
	 */
	private static HashMap<ID, ReadWriteLock> locks = new HashMap<ID, ReadWriteLock>();
	/**
	 * Returns the shared instance for the key, creating it on first use; for example, two gets for
	 * the same key return one object with refCount 2.
	 */
	public static ReadWriteLock getReadWriteLock(String key)
	{
		ReadWriteLock 	lockObj = null;
		ID 				lockId = Tools.getUniqueID(key);
		
		synchronized(locks)
		{
			lockObj = locks.get(lockId);
			if (lockObj == null)
			{
				lockObj = new ReadWriteLock(lockId);
				locks.put(lockId, lockObj);
			}
			
			lockObj.refCount++;
		}
		
		return lockObj;
	}
	
	/**
	 * Creates a lock with a fresh ID that is never put in the shared map.
	 */
	public static ReadWriteLock getReadWriteLock()
	{
		return new ReadWriteLock(Tools.getUniqueID());
	}
}
