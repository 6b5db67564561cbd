// Stand-in for the report server's report body result: plain replacement, see README.
package jet.datastream;

public class DSBody extends DSContainer {
}
