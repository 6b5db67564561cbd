/*
 * Links a left ID to a right ID and keeps string properties for that link in a Properties table
 * that this object creates.
 */
package com.mirevo.web.util;

final class RelationImpl
implements Relation, Discardable {
	private static final long serialVersionUID = -3324783751709402427L;

	ID left;
	ID right;

	java.util.Properties values;

	public RelationImpl(ID left, ID right) {
		this.left = left;
		this.right = right;

		values = new java.util.Properties();
	}

	public ID left() {
		return left;
	}

	public ID right() {
		return right;
	}

	public void clearLeft() {
		left = null;
	}

	public java.util.Properties values() {
		return values;
	}

	public void setValue(String key, String value) {
		values.setProperty(key, value);
	}

	/**
	 * After destroy, values is null, so values() returns null and setValue throws
	 * NullPointerException.
	 */
	public void destroy() {
		values.clear();
		values = null;
	}
}
