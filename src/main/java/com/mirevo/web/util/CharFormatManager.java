/*
 * Returns one shared CharFormat per pattern, keyed by the ID parsed from the pattern and created
 * on first request.
 */
package com.mirevo.web.util;

public class CharFormatManager extends HashManager
{
	public CharFormat getFormat(String pattern)
	{		
		ID id = Tools.parseID(pattern);
		CharFormat format = (CharFormat) super.get(id);
		
		if (format == null)
		{
			format = new CharFormat(id, pattern);
			super.put(format);
		}

		return format;
	}
}
