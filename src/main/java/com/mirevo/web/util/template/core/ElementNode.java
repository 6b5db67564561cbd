/*
 * Stores an element's numeric type code and name, rejecting a null name at construction; destroy
 * is a no-op that container and text elements override to release what they hold.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Element;

public class ElementNode implements Element {

	protected int eleType;
	protected String eleName;
	
	private static final long serialVersionUID = 5324720406074245501L;

	public ElementNode(int type, String name) {
		if(name==null) {
			throw new NullPointerException();
		}
		this.eleType = type;
		this.eleName = name;
	}

	@Override
	public final int getType() {
		return this.eleType;
	}

	@Override
	public String getName() {
		return this.eleName;
	}
	
	public void destroy() {
	}
	
}
