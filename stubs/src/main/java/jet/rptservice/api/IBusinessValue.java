// Stand-in for the report server's business value contract: plain replacement, see README.
package jet.rptservice.api;

/**
 * A value of a business field (a column value a browse action goes to).
 */
public interface IBusinessValue
{
}
