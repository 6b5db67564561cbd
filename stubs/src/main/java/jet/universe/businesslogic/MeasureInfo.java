// Stand-in for the report server's business view measure: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A field that aggregates a column.
 */
public interface MeasureInfo extends DataElementInfo {
	/** the aggregate function's name ("Sum", "Count", ...) */
	String getAggFunction();
}
