package com.mirevo.web.util.template;

import java.util.Iterator;

/**
 * A parsed template (see core.Parser): the root and the blocks hold their children in source
 * order; static text and variables are leaves.
 */
public interface Templates extends Element {
	long lastModified();

	void setLastModified(long time);

	/**
	 * The text of a static element.
	 */
	String getStaticText();

	/**
	 * The children of the root or of a block.
	 */
	Iterator<Templates> iterator();

	void append(Templates element);
}
