// Stand-in for the report server's tabular result: plain replacement, see README.
package jet.datastream;

public class DSTabular extends DSContainer {
}
