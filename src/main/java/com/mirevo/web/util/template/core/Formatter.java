package com.mirevo.web.util.template.core;

/**
 * Turns a view logic value into its text. position is the iteration position of the node, e.g.
 * "0-2" (see ViewLogicImpl), or "" outside repeated blocks.
 */
public interface Formatter {
	String format(Object value, String position);
}
