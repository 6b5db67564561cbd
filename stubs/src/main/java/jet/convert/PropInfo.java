// Stand-in for the report server's property value holder: plain replacement, see README.
package jet.convert;

import java.io.Serializable;

/**
 * A property's value as the converters hand it over.
 */
public class PropInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Object value;

	public PropInfo(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
