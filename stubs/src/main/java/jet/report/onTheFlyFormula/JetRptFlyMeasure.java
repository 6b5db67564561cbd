// Stand-in for the report server's on-the-fly measure: plain replacement, see README.
package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A measure added to a report's business view, a node of that view; "BasedFieldName" is the
 * qualified display name of the field it aggregates. Its instance name is its qualified name.
 */
public class JetRptFlyMeasure extends JetRptObject implements DataElementInfo {
	public JetString basedFieldName = new JetString(this, "BasedFieldName");
	public JetString refMappingName = new JetString(this, "RefMappingName");

	public String getBasedFieldName() {
		return basedFieldName.get();
	}

	public String getRefMappingName() {
		return refMappingName.get();
	}

	/** none: it is added to the view, not part of it */
	public BLContainer getBLParent() {
		return null;
	}

	public int getElementType() {
		return MEASURE;
	}

	public String getBLQualifyName() {
		return getInstName();
	}
}
