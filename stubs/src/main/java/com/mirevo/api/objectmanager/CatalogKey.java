// Stand-in for the report server's catalog cache key: plain replacement, see README.
package com.mirevo.api.objectmanager;

import java.io.Serializable;

public interface CatalogKey extends ResourceKey, Serializable
{
	/** The catalog's resource path. */
	String getPath();
}
