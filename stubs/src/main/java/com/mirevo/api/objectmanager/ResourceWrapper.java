// Stand-in for the report server's cached resource wrapper contract: plain replacement, see README.
package com.mirevo.api.objectmanager;

import java.util.Map;

/**
 * What ObjectManager is handed: a key, the resource path (a real path or a resource path with a
 * version), the loader or preserver, the object and the dependent infos.
 */
public interface ResourceWrapper
{
	ResourceKey getKey();

	String getResourcePath();

	boolean isRealPath();

	int getResourceVersion();

	Loader getLoader();

	Preserver getPreserver();

	Cachable getCachable();

	Object getObject();

	void setObject(Object obj);

	Map<Object, Object> getDependents();

	Object getDependentInfo(String key);

	void putDependentInfo(String key, Object value);
}
