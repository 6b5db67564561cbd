/*
 * Text element of type 0 whose content grows by appending; clone copies the current text into a
 * new, independent element, and destroy empties and releases the buffer.
 */
package com.mirevo.web.util.template.core;

public final class StaticElement extends AbstractElement {
	
	private StringBuilder buf = new StringBuilder();
	
	private static final long serialVersionUID = -7947343243169977858L;
		
	public static StaticElement clone(StaticElement e) {
		return new StaticElement(e.buf.toString());
	}

	public StaticElement(String text) {
		super(0, "__STATIC__");
		this.append(text);
	}
	
	public StringBuilder append(String text) {
		return this.buf.append(text);
	}	
	
	@Override
	public String getStaticText() {
		return this.buf.toString();
	}
	
	@Override
	public void destroy() {
		this.buf.delete(0, this.buf.length());
		this.buf = null;
	}
	
}
