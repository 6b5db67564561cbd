// Stand-in for the report server's table row result: plain replacement, see README.
package jet.datastream;

public class DSTableRow extends DSContainer {
}
