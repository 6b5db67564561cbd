// Stand-in for the report server's report set parameter environment: plain replacement, see README.
package jet.rptservice.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The outside business fields a report set's parameters depend on.
 */
public class ReportSetParameterEnvInfo
{
	private List<ExternalBLNodeInfo> nodes = new ArrayList<ExternalBLNodeInfo>();

	public void setBLNodes(List<ExternalBLNodeInfo> nodes)
	{
		this.nodes = nodes != null ? nodes : new ArrayList<ExternalBLNodeInfo>();
	}

	public List<ExternalBLNodeInfo> getBLNodes()
	{
		return nodes;
	}
}
