/*
 * Holds a byte array under an ID. After destroy, getBytes returns null.
 */
package com.mirevo.web.util;

final class BinaryDataImpl implements BinaryData, Discardable {
	private ID id;
	private byte[] bytes;


	public BinaryDataImpl(ID id, byte[] bytes) {
		this.id = id;
		this.bytes = bytes;
	}

	public ID getID() {
		return id;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void destroy() {
		bytes = null;
	}
}
