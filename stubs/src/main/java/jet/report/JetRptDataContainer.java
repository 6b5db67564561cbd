// Stand-in for the report server's data container: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.reportset.JetRptDataSet;

/**
 * An object that shows the rows of a data set ("DataSet"; with dataInherit, its container's) and
 * may have a title (a JetRptTitleTextField child).
 */
public class JetRptDataContainer extends JRObjectTemplate {
	public JetProperty dataSet = new JetProperty(this, "DataSet");
	public JetBoolean dataInherit = new JetBoolean(this, "DataInherit");
	public JetBoolean styleInherit = new JetBoolean(this, "StyleInherit");
	public JetString styleName = new JetString(this, "StyleName");

	/** its own data set or, inheriting, the nearest one of a container above */
	public JetRptDataSet getDataSet() {
		if (!dataInherit.get() && dataSet.getObject() instanceof JetRptDataSet)
			return (JetRptDataSet) dataSet.getObject();
		for (JetObject p = getParent(); p != null; p = p.getParent())
			if (p instanceof JetRptDataContainer)
				return ((JetRptDataContainer) p).getDataSet();
		return dataSet.getObject() instanceof JetRptDataSet ? (JetRptDataSet) dataSet.getObject() : null;
	}

	public JetRptTitleTextField getTitleObject() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptTitleTextField)
				return (JetRptTitleTextField) c;
		return null;
	}
}
