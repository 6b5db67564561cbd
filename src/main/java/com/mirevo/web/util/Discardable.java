package com.mirevo.web.util;

/**
 * An object that releases what it holds when destroy is called. It must not be used afterwards.
 */
public interface Discardable {
	void destroy();
}
