// Stand-in for the report server's data container logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;

/** The data set a container uses: its own, else the nearest container above it that has one. */
public class DataContainerLogic extends JetFilterExpLogic {
	public DataSet getUsedDataSet(JetRptDataContainer dc) {
		for (JetObject o = dc; o != null; o = o.getParent())
			if (o instanceof JetRptDataContainer && ((JetRptDataContainer) o).getDataSet() != null)
				return ((JetRptDataContainer) o).getDataSet();
		return null;
	}
}
