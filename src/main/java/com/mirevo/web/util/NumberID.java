package com.mirevo.web.util;

/**
 * ID holding a long. It prints as "s" plus the signed hex value ("s1f", "s-1"), which
 * Tools.parseID reads back.
 */
public final class NumberID implements ID {
	private static final long serialVersionUID = 4170384766923151841L;

	private final long value;

	public NumberID(long value) {
		this.value = value;
	}

	public boolean equals(Object o) {
		return (o instanceof NumberID) && ((NumberID)o).value == value;
	}

	public int hashCode() {
		return (int)(value ^ (value >>> 32));
	}

	public String toString() {
		// signed, so a negative value parses back with Long.parseLong(s, 16)
		return Tools.prefix + Long.toString(value, 16);
	}
}
