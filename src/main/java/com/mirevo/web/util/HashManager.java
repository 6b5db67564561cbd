/*
 * Thread-safe map from ID to Manageable, locking on the map for each access, and itself Manageable
 * so managers can nest. remove and destroy call destroy on entries that are Discardable. After
 * destroy the map is null, so the manager must not be used again.
 */
package com.mirevo.web.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashManager implements Discardable, Manageable
{
	protected Map<ID, Manageable> container = new HashMap<ID, Manageable>();
	
	private ID id;

	public final Manageable get(ID id) 
	{		
		synchronized(container)
		{
			return container.get(id);
		}
	}

	public final void put(Manageable o) 
	{
		synchronized(container)
		{
			// An existing entry with the same ID is replaced without being destroyed.
			container.put(o.getID(), o);
		}
	}

	public final void remove(ID id) 
	{
		synchronized(container)
		{
			Manageable o = container.remove(id);
			
			// Removing an absent ID finds null and does nothing.
			if (o instanceof Discardable)
			{
				((Discardable) o).destroy();
			}
		}
	}
	
	public final boolean containsKey(ID id)
	{
		synchronized(container)
		{
			return container.containsKey(id);
		}
	}

	public final int size()
	{
		synchronized(container)
		{
			return container.size();
		}
	}
	
	public Iterator<Manageable> iteratorOfManageables()
	{
		// Returns null when empty. The lock is not taken here, so callers that iterate should
		// synchronize on container, as destroy does.
		return !container.isEmpty() ? container.values().iterator() : null;
	}
	
	public void destroy() 
	{
		synchronized(container)
		{
		Iterator<Manageable> it = iteratorOfManageables();
		
		if (it != null)
		{
			while (it.hasNext())
			{
				Manageable o = it.next();
				if (o instanceof Discardable)
    			{
    				((Discardable) o).destroy();
    			}
				// Removing through the iterator avoids ConcurrentModificationException while
				// emptying the map.
				it.remove(); 
			}
		}
		
		container = null;
		}
	}
	
	public HashManager(ID id)
	{
		this.id = id;
	}
	
	public HashManager()
	{
		this(Tools.getUniqueID());
	}
	
	public ID getID()
	{
		return id;
	}
}
