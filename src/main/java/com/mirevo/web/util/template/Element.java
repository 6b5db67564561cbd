package com.mirevo.web.util.template;

import com.mirevo.web.util.Discardable;

import java.io.Serializable;

/**
 * A node of a template or of its view logic. Types: 0 static text, 1 variable, 3 block, and
 * -2147483645 the root.
 */
public interface Element extends Serializable, Discardable {
	int getType();

	String getName();
}
