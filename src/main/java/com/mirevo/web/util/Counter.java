/*
 * Counts addRef calls from zero. addRef returns this for chaining, and toString prints the count.
 */
package com.mirevo.web.util;

public class Counter
{
	private int count = 0;
	
	public Counter()
	{
	}
	
	public Counter addRef()
	{
		count++;
		return this;
	}
	
	public String toString()
	{
		return Integer.toString(count);
	}
}
