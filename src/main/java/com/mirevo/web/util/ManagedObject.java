/*
 * Gives each instance a unique ID at construction, returned by the final getID.
 */
package com.mirevo.web.util;

public abstract class ManagedObject implements Manageable {

	private ID id;
	
	public final ID getID() {
		return id;
	}
	
	public ManagedObject() {
		id = Tools.getUniqueID();
	}
	
}
