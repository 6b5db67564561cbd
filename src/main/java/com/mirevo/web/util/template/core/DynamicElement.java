/*
 * Container element that keeps child Templates in insertion order along with a settable
 * modification time, and tears its subtree down recursively.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.util.ArrayList;
import java.util.Iterator;

public final class DynamicElement extends AbstractElement {

	private long lastModified;
	private ArrayList<Templates> elements = new ArrayList<Templates>();
	
	private static final long serialVersionUID = 3052404699299227369L;

	public DynamicElement(int type, String name) {
		super(type, name);
	}

	@Override
	public long lastModified() {
		return lastModified;
	}

	@Override
	public void setLastModified(long time) {
		this.lastModified = time;
	}

	@Override
	public Iterator<Templates> iterator() {
		return this.elements.iterator();
	}

	@Override
	public void append(Templates e) {
		this.elements.add(e);
	}
	
	/**
	 * Destroys each child before removing it, then drops the list, so iterator or append
	 * afterwards fail with NullPointerException.
	 */
	@Override
	public void destroy() {
		Iterator<Templates> it = iterator();
		while(it.hasNext()) {
			Templates t = it.next();
			t.destroy();
			it.remove();
		}
		this.elements = null;
	}
	
}
