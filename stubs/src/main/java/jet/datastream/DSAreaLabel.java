// Stand-in for the report server's map area label result: plain replacement, see README.
package jet.datastream;

public class DSAreaLabel extends JRVisiableResult {
}
