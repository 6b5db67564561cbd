// Stand-in for the report server's reference result: plain replacement, see README.
package jet.datastream;

/** Stands for a result kept elsewhere. */
public class DSReference extends JRObjectResult {
	protected JRObjectResult refData;

	public DSReference(JRObjectResult refData) {
		this.refData = refData;
	}

	public JRObjectResult getRefData() {
		return refData;
	}
}
