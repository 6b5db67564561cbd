package com.mirevo.web.util;

/**
 * Bytes stored in a BinaryDataMap under an ID.
 */
public interface BinaryData extends Manageable {
	byte[] getBytes();
}
