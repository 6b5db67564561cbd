package com.mirevo.web.util;

/**
 * Reference counting: addRef raises the count, release lowers it, count reads it.
 */
public interface Referable {
	void addRef();

	void release();

	int count();
}
