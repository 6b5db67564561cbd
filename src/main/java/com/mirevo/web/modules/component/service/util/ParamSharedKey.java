/*
 * Serves as a hash-map key for shared parameters; equals and hashCode use the same three fields,
 * treating two nulls as equal, so keys that compare equal always hash alike.
 */
package com.mirevo.web.modules.component.service.util;

/**
 * Parameters of different gadgets are shared when catalog key, data source and name are equal.
 */
public class ParamSharedKey {
	private Object catKey;
	private String ds;
	private String name;

	public ParamSharedKey(Object catKey, String ds, String name) {
		this.catKey = catKey;
		this.ds = ds;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ParamSharedKey)) return false;
		ParamSharedKey k = (ParamSharedKey) o;
		return eq(catKey, k.catKey) && eq(ds, k.ds) && eq(name, k.name);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Multiplying by 31 before each add makes field order count, so swapping ds and name
		// usually changes the hash.
		int h = catKey == null ? 0 : catKey.hashCode();
		h = h * 31 + (ds == null ? 0 : ds.hashCode());
		return h * 31 + (name == null ? 0 : name.hashCode());
	}
}
