// Stand-in for the report server's object cache key: plain replacement, see README.
package com.mirevo.api.objectmanager;

/**
 * The key that ObjectManager caches a loaded resource under (equals and hashCode decide).
 */
public interface ResourceKey
{
}
