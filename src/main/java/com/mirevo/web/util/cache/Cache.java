/*
 * Interface for a key/value cache with a size limit and hit and miss counters; Cachable is the
 * contract for stored values that hold an object and can be destroyed.
 */
package com.mirevo.web.util.cache;

import com.mirevo.web.util.Discardable;

public interface Cache<K, V>
extends Discardable {
	void put(K key, V obj);

	V get(K key);

	void remove(K key);

	boolean containsKey(K key);

	long getCurrentSize();

	void setMaxSize(long maxSize);

	long getMaxSize();

	int getCachedCount();

	int getHitCount();

	int getMissCount();

	void clear();

	public static interface Cachable {
		void setObject(Object obj);

		Object getObject();

		void destroy();
	}
}
