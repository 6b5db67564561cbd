// Stand-in for the report server's map description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import jet.reportset.JetRptDataSet;

/** A map: its data set (or the container's), its marker and its properties. */
public class GMapInfo extends ObjectInfo {
	protected boolean inheritDataSet;
	protected JetRptDataSet dataSet;
	protected GMarkerInfo marker;

	public GMapInfo(boolean inheritDataSet, JetRptDataSet dataSet) {
		setUsedDataSet(inheritDataSet, dataSet);
	}

	public void setUsedDataSet(boolean inherit, JetRptDataSet ds) {
		inheritDataSet = inherit;
		dataSet = ds;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public GMarkerInfo getGMarkerInfo() {
		return marker;
	}

	public void setGMarkerInfo(GMarkerInfo m) {
		marker = m;
	}
}
