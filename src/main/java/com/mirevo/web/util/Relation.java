package com.mirevo.web.util;

import java.io.Serializable;

/**
 * An edge of a RelationTable: from the left ID (null for a root) to the right ID, with string
 * properties.
 */
public interface Relation extends Serializable {
	ID left();

	ID right();

	java.util.Properties values();
}
