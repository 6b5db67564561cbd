// Stand-in for the report server's resource loader contract: plain replacement, see README.
package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

public interface Loader
{
	/** Reads the resource's real file; dependents are the wrapper's dependent infos. */
	Object load(String realPath, Map dependents) throws JException;

	/** The copy of a cached object that one caller gets. */
	Object clone(Object obj);
}
