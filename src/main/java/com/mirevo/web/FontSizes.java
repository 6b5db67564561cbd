package com.mirevo.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The font sizes, in points, that font size lists offer.
 */
public final class FontSizes {
	private static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

	private static List<Integer> sizes;

	static {
		List<Integer> list = new ArrayList<Integer>();
		for (int s : SIZES) {
			list.add(Integer.valueOf(s));
		}
		sizes = Collections.unmodifiableList(list);
	}

	/**
	 * The sizes in ascending order.
	 */
	public static List<Integer> getSignificativeFontSizes() {
		return sizes;
	}
}
