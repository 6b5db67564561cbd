// Stand-in for the report server's resource writer contract: plain replacement, see README.
package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

public interface Preserver
{
	/** Writes object to the real file; dependents are the wrapper's dependent infos. */
	void save(String realPath, Object object, Map dependents) throws JException;

	/** The copy of a saved object that the cache keeps. */
	Object clone(Object object);
}
