// Stand-in for the report server's object cache: plain replacement, see README.
package com.mirevo.api.objectmanager;

import java.util.HashMap;
import java.util.Map;

import jet.JException;
import jet.server.intf.jrs.ExResourceManager;

/**
 * Loads resources through their wrapper's Loader once per key and hands each caller the loader's
 * copy of the cached object; saveAs writes through the wrapper's Preserver and caches the
 * preserver's copy under the wrapper's key as it is after the save. A resource path that is not a
 * real path is resolved by the resource manager for the user in dependent info "dep.user".
 */
public class ObjectManager
{
	private final ExResourceManager RM;
	private final Map<ResourceKey, Object> cache = new HashMap<ResourceKey, Object>();
	private final Map<ResourceKey, Cachable> cachables = new HashMap<ResourceKey, Cachable>();

	public ObjectManager(ExResourceManager RM)
	{
		this.RM = RM;
	}

	public ResourceWrapper get(ResourceWrapper res) throws JException
	{
		Loader loader = res.getLoader();
		if(loader == null)
			throw new JException("No loader for " + res.getResourcePath());
		ResourceKey key = res.getKey();
		Object master;
		synchronized(this)
		{
			master = key != null ? cache.get(key) : null;
		}
		if(master == null)
		{
			master = loader.load(realPath(res), res.getDependents());
			if(key != null && master != null)
			{
				synchronized(this)
				{
					cache.put(key, master);
					if(res.getCachable() != null)
						cachables.put(key, res.getCachable());
				}
			}
		}
		res.setObject(loader.clone(master));
		return res;
	}

	public ResourceWrapper saveAs(ResourceWrapper res) throws JException
	{
		Preserver p = res.getPreserver();
		if(p == null)
			throw new JException("No preserver for " + res.getResourcePath());
		p.save(realPath(res), res.getObject(), res.getDependents());
		ResourceKey key = res.getKey();
		if(key != null)
		{
			Object copy = p.clone(res.getObject());
			synchronized(this)
			{
				if(copy != null)
					cache.put(key, copy);
				else
					remove(key);
			}
		}
		return res;
	}

	/** Drops the cached object of key (its Cachable, if any, is destroyed). */
	public synchronized void remove(ResourceKey key)
	{
		cache.remove(key);
		Cachable c = cachables.remove(key);
		if(c != null)
			c.destroy();
	}

	private String realPath(ResourceWrapper res) throws JException
	{
		if(res.isRealPath())
			return res.getResourcePath();
		if(RM == null)
			throw new JException("No resource manager for " + res.getResourcePath());
		try
		{
			return RM.getVersion((String)res.getDependentInfo("dep.user"), res.getResourcePath(), res.getResourceVersion()).getRealPath();
		}
		catch(Exception e)
		{
			throw new JException(e);
		}
	}
}
