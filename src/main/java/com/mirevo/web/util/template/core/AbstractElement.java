/*
 * Base for template elements that keeps the type code and name from ElementNode and rejects every
 * Templates operation with UnsupportedOperationException; each subclass overrides only what it
 * supports, such as StaticElement's text or DynamicElement's children and modification time.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.util.Iterator;

public abstract class AbstractElement extends ElementNode implements Templates {

	private static final long serialVersionUID = -672839828372904206L;
	
	public AbstractElement(int type, String name) {
		super(type, name);
	}

	@Override
	public long lastModified() {
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public void setLastModified(long time) {
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public String getStaticText() {
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public Iterator<Templates> iterator() {
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public void append(Templates element) {
		throw new java.lang.UnsupportedOperationException();
	}

}
