// Stand-in for the report server's business value contract: plain replacement, see README.
package jet.rptservice.api;

import jet.connect.DbValue;

/**
 * A value of a business field (a column value a browse action goes to): the query column it is a
 * value of, and the value.
 */
public interface IBusinessValue
{
	String getMappingName();

	DbValue getValue();
}
