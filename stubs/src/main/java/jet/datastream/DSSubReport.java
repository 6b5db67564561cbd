// Stand-in for the report server's subreport result: plain replacement, see README.
package jet.datastream;

public class DSSubReport extends DSContainer {
	protected String blockedInstName;
	protected int totalBlockNum;

	public String getBlockedInstName() {
		return blockedInstName;
	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setBlockInfo(String blockedInstName, int totalBlockNum) {
		this.blockedInstName = blockedInstName;
		this.totalBlockNum = totalBlockNum;
	}
}
