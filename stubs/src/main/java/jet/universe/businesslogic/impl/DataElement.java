// Stand-in for the report server's business view element: plain replacement, see README.
package jet.universe.businesslogic.impl;

import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A field of a business view; property "Mapping" names the column or formula it stands for (its
 * own name when not set).
 */
public class DataElement extends BLEntity implements DataElementInfo {
	public String getRefMappingName() {
		String m = getPropertyByName("Mapping").getStringValue();
		return m != null ? m : getName();
	}

	/** FORMULA when it stands for a formula of its data source, else DETAIL */
	public int getElementType() {
		for (Object p = getParent(); p instanceof JetUResourceEntity; p = ((JetUResourceEntity) p).getParent()) {
			if (p instanceof jet.universe.JetUDatabase)
				return ((jet.universe.JetUDatabase) p).getResourceByName(getRefMappingName()) instanceof JetUFormula
						? FORMULA : DETAIL;
		}
		return DETAIL;
	}
}
