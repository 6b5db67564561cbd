/*
 * Holds an ID and one object that can be replaced, with a reference count that addRef and release
 * change under the wrapper's own lock. destroy passes destruction on to the wrapped object only
 * when that object is Discardable.
 */
package com.mirevo.web.util;

public final class ObjectWrapper
implements Manageable, Discardable, Referable {
	private ID id;
	private Object obj;

	public ObjectWrapper(ID id, Object obj) {
		this.id = id;
		this.obj = obj;
	}

	public ObjectWrapper(ID id) {
		this(id, null);
	}

	public ID getID() {
		return id;
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}


	//---------------------------------------------------------------------------
	// implements the Referable interface
	//---------------------------------------------------------------------------

	private int count = 0;

	public void addRef() {
		synchronized (this) {
			count++;
		}
	}

	/**
	 * The count never goes below zero: a release with no matching addRef leaves it at 0.
	 */
	public void release() {
		synchronized (this) {
			count--;
			if (count < 0) {
				count = 0;
			}
		}
	}

	public int count() {
		synchronized (this) {
			return count;
		}
	}


	//---------------------------------------------------------------------------
	// implements the Discardable interface
	//---------------------------------------------------------------------------

	public void destroy() {
		// A wrapped object that is not Discardable is kept, so getObject still returns it after
		// destroy.
		if (obj != null && (obj instanceof Discardable)) {
			((Discardable)obj).destroy();
			obj = null;
		}
	}
}
