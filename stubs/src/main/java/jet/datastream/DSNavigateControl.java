// Stand-in for the report server's navigation control result: plain replacement, see README.
package jet.datastream;

public class DSNavigateControl extends DSContainer {
}
