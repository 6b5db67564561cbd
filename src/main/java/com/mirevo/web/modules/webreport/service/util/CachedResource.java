package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

/**
 * What the resource cache keeps for a loaded resource: the object, and how to release it when the
 * cache drops it (destroy).
 */
public abstract class CachedResource implements Cachable {
	protected Object obj;

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public abstract void destroy();
}
