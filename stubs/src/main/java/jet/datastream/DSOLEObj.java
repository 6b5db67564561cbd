// Stand-in for the report server's OLE object result: plain replacement, see README.
package jet.datastream;

public class DSOLEObj extends JRVisiableResult {
}
