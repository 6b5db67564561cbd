// Stand-in for the report server's text box result: plain replacement, see README.
package jet.datastream;

public class DSTextBox extends DSContainer {
}
