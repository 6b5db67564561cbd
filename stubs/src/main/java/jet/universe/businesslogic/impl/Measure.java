// Stand-in for the report server's business view measure: plain replacement, see README.
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.MeasureInfo;

/**
 * A field that aggregates a column; property "AggFunction" names the function ("Sum" when not set).
 */
public class Measure extends DataElement implements MeasureInfo {
	public String getAggFunction() {
		String f = getPropertyByName("AggFunction").getStringValue();
		return f != null ? f : "Sum";
	}

	public int getElementType() {
		return MEASURE;
	}
}
