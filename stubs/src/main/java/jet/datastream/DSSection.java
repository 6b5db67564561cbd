// Stand-in for the report server's section result: plain replacement, see README.
package jet.datastream;

public class DSSection extends DSContainer {
	public int groupLevel;
}
