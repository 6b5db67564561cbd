// Stand-in for the report server's drill filter description: plain replacement, see README.
package jet.rptservice.api;

import java.io.Serializable;

/**
 * A drill-down filter: the component it is on and its expression text.
 */
public class DrillFilterInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String comp;
	private final String exp;

	public DrillFilterInfo(String comp, String exp)
	{
		this.comp = comp;
		this.exp = exp;
	}

	public String getComponentName()
	{
		return comp;
	}

	public String getExpression()
	{
		return exp;
	}

	public String toString()
	{
		return comp + ": " + exp;
	}
}
