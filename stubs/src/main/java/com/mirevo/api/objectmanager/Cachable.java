// Stand-in for the report server's cached resource contract: plain replacement, see README.
package com.mirevo.api.objectmanager;

/**
 * Frees what a cached object holds when ObjectManager drops it.
 */
public interface Cachable
{
	void destroy();
}
