// Stand-in for the report server's data source description contract: plain replacement, see README.
package jet.rptservice.api;

/**
 * What the engine is told about a data source of a data component.
 */
public interface IDataSourceInfo
{
}
