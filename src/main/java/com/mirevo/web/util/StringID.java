package com.mirevo.web.util;

/**
 * ID holding a text, which is also what it prints as.
 */
public final class StringID implements ID {
	private static final long serialVersionUID = -2286360383617734540L;

	private final String value;

	public StringID(String value) {
		this.value = value;
	}

	public boolean equals(Object o) {
		return (o instanceof StringID) && ((StringID)o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
