// Stand-in for the report server's Google map result: plain replacement, see README.
package jet.datastream;

public class DSGMap extends JRVisiableResult {
}
