// Stand-in for the report server's structure engine component change: plain replacement, see README.
package jet.rptservice.design;

import jet.rptservice.api.SComponentActionResult;

/**
 * A component change with whether the component's data, its layout and its children changed too.
 */
public class StructureCompRst extends SComponentActionResult
{
	private static final long serialVersionUID = 1L;
	private final boolean data;
	private final boolean layout;
	private final boolean children;

	public StructureCompRst(String name, String parent, int level, int op, boolean data, boolean layout, boolean children)
	{
		super(name, parent, level, op);
		this.data = data;
		this.layout = layout;
		this.children = children;
	}

	public boolean isDataChanged()
	{
		return data;
	}

	public boolean isLayoutChanged()
	{
		return layout;
	}

	public boolean isChildrenChanged()
	{
		return children;
	}
}
