// Stand-in for the report server's image map result: plain replacement, see README.
package jet.datastream;

public class DSMap extends DSContainer {
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
