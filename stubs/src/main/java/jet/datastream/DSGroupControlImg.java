// Stand-in for the report server's group control image result: plain replacement, see README.
package jet.datastream;

public class DSGroupControlImg extends JRVisiableResult {
}
