/*
 * Holds a pattern under an ID so CharFormatManager can cache it. format returns its input
 * unchanged.
 */
package com.mirevo.web.util;

public class CharFormat implements Manageable, Discardable
{
	private ID id;
	private String pattern;
	private boolean bUnicode;
	private boolean utf8;
	
	public CharFormat(ID id, String pattern)
	{
		this.id = id;
		this.pattern = pattern;
		// The flag is false only for patterns starting with "X".
		bUnicode = !pattern.startsWith("X");
		utf8 = pattern.startsWith("UTF8");
	}

	public ID getID() {
		return id;
	}

	public void destroy() {
		// do nothing.
	}

	public String format(String s)
	{
		return s;
	}
}
