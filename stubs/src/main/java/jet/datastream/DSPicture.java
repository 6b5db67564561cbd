// Stand-in for the report server's picture result: plain replacement, see README.
package jet.datastream;

public class DSPicture extends JRVisiableResult {
}
