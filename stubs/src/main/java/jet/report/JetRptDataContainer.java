// Stand-in for the report server's data container: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * An object that shows the rows of a data set ("DataSet"; with dataInherit, its container's) and
 * may have a title (a JetRptTitleTextField child); other report objects can be put into it.
 */
public class JetRptDataContainer extends JRObjectTemplate implements JetContainable {
	public JetProperty dataSet = new JetProperty(this, "DataSet");
	public JetBoolean dataInherit = new JetBoolean(this, "DataInherit");
	public JetBoolean styleInherit = new JetBoolean(this, "StyleInherit");
	public JetString styleName = new JetString(this, "StyleName");

	/**
	 * its own data set or, inheriting, the nearest one of a container above; a data set named by
	 * text (as a loaded file has it) is the report set's data set of that instance name
	 */
	public JetRptDataSet getDataSet() {
		JetRptDataSet own = own();
		if (!dataInherit.get() && own != null)
			return own;
		for (JetObject p = getParent(); p != null; p = p.getParent())
			if (p instanceof JetRptDataContainer)
				return ((JetRptDataContainer) p).getDataSet();
		return own;
	}

	private JetRptDataSet own() {
		Object o = dataSet.getObject();
		if (o instanceof JetRptDataSet || o == null)
			return (JetRptDataSet) o;
		for (JetObject p = getParent(); p != null; p = p.getParent()) {
			JetRptReportSet rs = p instanceof JetRptReportSet ? (JetRptReportSet) p
					: p instanceof JetRptReport ? ((JetRptReport) p).getReportset() : null;
			if (rs != null && rs.getDataSet(o.toString()) != null)
				return rs.getDataSet(o.toString());
		}
		return null;
	}

	public JetRptTitleTextField getTitleObject() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptTitleTextField)
				return (JetRptTitleTextField) c;
		return null;
	}
}
