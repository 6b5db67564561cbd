// Stand-in for the report server's paragraph result: plain replacement, see README.
package jet.datastream;

public class DSParagraph extends DSContainer {
}
