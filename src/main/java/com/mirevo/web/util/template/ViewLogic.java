package com.mirevo.web.util.template;

/**
 * The values that fill a template: one node per block and variable of the template, found by
 * name or by a "/"-separated path from the root. A block can be hidden, repeated, or given a
 * text that replaces its content; a variable gets a value, else reads its name as a bean path
 * from the root's context values.
 */
public interface ViewLogic extends Element {
	boolean visible();

	void setVisible(boolean visible);

	int iterations();

	void setIterations(int times);

	/**
	 * Moves the iteration count of a block to the next round.
	 */
	void increase();

	/**
	 * Sets the iteration count of this node and all below it back to 0.
	 */
	void reset();

	Object getValue();

	void setValue(Object value);

	void putContextValue(String key, Object value);

	ViewLogic getViewLogic(String name);
}
