// Stand-in for the report server's map area field result: plain replacement, see README.
package jet.datastream;

public class DSAreaDBField extends JRVisiableResult {
}
