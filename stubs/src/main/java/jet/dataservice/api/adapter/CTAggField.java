// Stand-in for the report server's crosstab aggregate value: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Map;

/**
 * One aggregate value in a crosstab cell, with the id of its field and its conditional format
 * values by name.
 */
public class CTAggField implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private WDbValue value;
	private Map<String, WDbValue> cfValues;

	public CTAggField(String id, WDbValue value) {
		this.id = id;
		this.value = value;
	}

	public String getId() { return id; }
	public WDbValue getValue() { return value; }

	public Map<String, WDbValue> getCFValues() { return cfValues; }
	public void setCFValues(Map<String, WDbValue> cfValues) { this.cfValues = cfValues; }
}
