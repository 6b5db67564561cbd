/*
 * A serializable holder of two public strings, L and R, plus a third, A, which starts as null.
 */
package com.mirevo.web.util;

import java.io.Serializable;

public final class Pair
implements Serializable {
	public String L;
	public String R;
	public String A = null;

	private static final long serialVersionUID = 4316488369541795975L;

	public Pair() {}

	public Pair(String L, String R) {
		this.L = L;
		this.R = R;
	}
}
