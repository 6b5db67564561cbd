// Stand-in for the report server's dynamic query source contract: plain replacement, see README.
package jet.rptservice.api;

public interface IDynamicQueryInfoProvider
{
	/** The run-time query of a data source; null for none. */
	IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName);
}
