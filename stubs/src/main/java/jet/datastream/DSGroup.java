// Stand-in for the report server's group result: plain replacement, see README.
package jet.datastream;

public class DSGroup extends DSContainer {
}
