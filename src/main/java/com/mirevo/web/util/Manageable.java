package com.mirevo.web.util;

/**
 * An object kept by a manager (HashManager) under its ID.
 */
public interface Manageable {
	ID getID();
}
