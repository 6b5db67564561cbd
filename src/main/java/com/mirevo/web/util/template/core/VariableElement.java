/*
 * Leaf element of type 1 named by the variable expression inside ${...}.
 */
package com.mirevo.web.util.template.core;

public final class VariableElement extends AbstractElement {
	
	private static final long serialVersionUID = 8569600871602005432L;

	public VariableElement(String name) {
		super(1, name);
	}

}
