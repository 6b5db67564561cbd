// Stand-in for the report server's table result: plain replacement, see README.
package jet.datastream;

public class DSTable extends DSContainer {
}
