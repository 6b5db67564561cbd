// Stand-in for the report server's query key comparison: plain replacement, see README.
package jet.util;

public interface QueryKeyInfoComparator {
	boolean isEquals(QueryKeyInfo info1, QueryKeyInfo info2);
}
