// Stand-in for the report server's table column result: plain replacement, see README.
package jet.datastream;

public class DSColumn extends JRVisiableResult {
}
