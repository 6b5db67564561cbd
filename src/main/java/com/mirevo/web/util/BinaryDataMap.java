/*
 * Stores byte arrays in the inherited synchronized map, keyed either by a fresh unique ID or by a
 * given one. Creating with an ID that is already in use replaces the earlier entry.
 */
package com.mirevo.web.util;

public class BinaryDataMap extends HashManager {
	public BinaryData createBinaryData(byte[] bytes) {
		ID id = Tools.getUniqueID();
		return createBinaryData(id, bytes);
	}

	public BinaryData createBinaryData(ID id, byte[] bytes) {
		BinaryData data = new BinaryDataImpl(id, bytes);
		super.put(data);
		return data;
	}

	public BinaryData getBinaryData(ID id) {
		return (BinaryDataImpl) super.get(id);
	}

	public void destroy() {
		super.destroy();
	}

}
