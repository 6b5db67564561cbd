// Stand-in for the report server's component change of an engine action: plain replacement, see README.
package jet.rptservice.api;

import java.io.Serializable;

/**
 * One component an engine action changed: its name, its parent's name, the level of the change
 * and the operation (1 insert, 2 remove, other values edit).
 */
public class SComponentActionResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String parent;
	private final int level;
	private final int op;

	public SComponentActionResult(String name, String parent, int level, int op)
	{
		this.name = name;
		this.parent = parent;
		this.level = level;
		this.op = op;
	}

	public String getComponentName()
	{
		return name;
	}

	public String getParentComponentName()
	{
		return parent;
	}

	public int getLevel()
	{
		return level;
	}

	public int getOperation()
	{
		return op;
	}

	public String toString()
	{
		return name + "(op " + op + ", level " + level + ")";
	}
}
