/*
 * Turns a boolean string into display text using a pattern of the form "trueText/falseText".
 */
package com.mirevo.web.util;

public class BitFormat implements Manageable, Discardable
{
	private ID id;
	private String pattern;
	
	public BitFormat(ID id, String pattern)
	{
		this.id = id;
		this.pattern = pattern;
	}

	public ID getID() {
		return id;
	}

	public void destroy() {
		// do nothing.
	}

	public String format(String value)
	{
		// With pattern "Yes/No", "true" gives "Yes" and anything else gives "No". Without a slash,
		// the value comes back unchanged. A null value throws.
		int index8 = pattern.indexOf('/');
		
		if (value.equals("true"))
		{
			return index8 >= 0 ? pattern.substring(0, index8) : value.toString(); 
		}
		else
		{
			return index8 >= 0 ? pattern.substring(index8 + 1) : value.toString();  
		}
	}
}
