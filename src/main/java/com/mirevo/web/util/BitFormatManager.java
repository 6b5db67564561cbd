/*
 * Returns one shared BitFormat per pattern, keyed by the ID parsed from the pattern and created on
 * first request.
 */
package com.mirevo.web.util;

public class BitFormatManager extends HashManager
{
	public BitFormat getFormat(String pattern)
	{		
		ID id = Tools.parseID(pattern);
		BitFormat format = (BitFormat) super.get(id);
		
		if (format == null)
		{
			format = new BitFormat(id, pattern);
			super.put(format);
		}

		return format;
	}
}
