// Stand-in for the report server's outside business field description: plain replacement, see README.
package jet.rptservice.impl;

import jet.universe.businesslogic.BLNode;

/**
 * A business field of another gadget's data (data source, query, business view, sheet) that a
 * report's parameters take values from.
 */
public class ExternalBLNodeInfo
{
	private final String dataSource;
	private final String query;
	private final String blName;
	private final String sheet;
	private final BLNode node;

	public ExternalBLNodeInfo(String dataSource, String query, String blName, String sheet, BLNode node)
	{
		this.dataSource = dataSource;
		this.query = query;
		this.blName = blName;
		this.sheet = sheet;
		this.node = node;
	}

	public String getDataSourceName()
	{
		return dataSource;
	}

	public String getQueryName()
	{
		return query;
	}

	public String getBusinessLogicName()
	{
		return blName;
	}

	public String getSheetName()
	{
		return sheet;
	}

	public BLNode getBLNode()
	{
		return node;
	}
}
