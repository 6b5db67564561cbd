package com.mirevo.web.util;

/**
 * An object that can outlive its use; isExpired tells whether it may be closed.
 */
public interface Overdue {
	boolean isExpired();
}
