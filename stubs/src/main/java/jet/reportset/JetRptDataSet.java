// Stand-in for the report server's report data set: plain replacement, see README.
package jet.reportset;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A data set of a report set (one of its children). Properties "DataSourceName", "QueryName",
 * "BusinessViewName" name what it reads; "AdditionalNames" lists (comma separated) the extra
 * columns it fetches. Its filter is kept in memory only (the text format has no form for it).
 */
public class JetRptDataSet extends JetRptObject implements DataSet {
	private IExpression pre;

	public String getDataSourceName() { return getPropertyByName("DataSourceName").getStringValue(); }
	public String getQueryName() { return getPropertyByName("QueryName").getStringValue(); }
	public String getBlName() { return getPropertyByName("BusinessViewName").getStringValue(); }

	public IExpression getPreIExpression(boolean flag) throws ConditionException {
		return ExpressionToolKit.cloneExpression(pre);
	}

	public void setPreIExpression(IExpression e) { pre = e; }

	/** An info without an expression can't be applied. */
	public void setPreIExpression(IExpressionInfo info) throws jet.dataengine.api.expression.ConditionException {
		if (info != null && info.getIExp() == null)
			throw new jet.dataengine.api.expression.ConditionException("No expression to apply.");
		pre = info == null ? null : info.getIExp();
	}

	/** the catalog of its report set, else the current catalog */
	public JetUUniverse getCurrentUniverse() {
		for (JetObject o = this; o != null; o = o.getParent()) {
			if (o instanceof JetRptReportSet && ((JetRptReportSet) o).getUniverse() != null)
				return ((JetRptReportSet) o).getUniverse();
		}
		return JetUUniverse.GetCurrentUniverse();
	}

	public List<String> getAdditionalNames() {
		List<String> l = new ArrayList<String>();
		String s = getPropertyByName("AdditionalNames").getStringValue();
		if (s != null && s.length() > 0) {
			for (String n : s.split(",")) l.add(n);
		}
		return l;
	}

	private void setAdditionalNames(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String n : l) sb.append(sb.length() > 0 ? "," : "").append(n);
		getPropertyByName("AdditionalNames").setValue(sb.length() > 0 ? sb.toString() : null);
	}

	public void addAdditionalMappingName(String n) {
		List<String> l = getAdditionalNames();
		if (!l.contains(n)) l.add(n);
		setAdditionalNames(l);
	}

	public void deleteAdditionalMappingName(String n) {
		List<String> l = getAdditionalNames();
		l.remove(n);
		setAdditionalNames(l);
	}

	/**
	 * The column or formula a name stands for: through the data set's business view when it has one
	 * with a field of that name, else the name itself.
	 */
	public String getRefMappingName(String name) {
		JetUUniverse u = getCurrentUniverse();
		JetUDatabase db = u == null ? null : u.getDatabase(getDataSourceName());
		JetUResourceEntity bv = db == null || getBlName() == null ? null : db.getResourceByName(getBlName());
		if (bv instanceof JBusinessLogic) {
			Object n = ((JBusinessLogic) bv).get(name);
			if (n instanceof DataElementInfo) return ((DataElementInfo) n).getRefMappingName();
		}
		return name;
	}

	/** copies the properties and the filter of from onto to */
	public static void copyProperties(JetRptDataSet to, JetRptDataSet from) {
		for (JetProperty p : from.getProperties().values()) {
			to.getPropertyByName(p.getName()).setObject(p.getObject());
		}
		to.pre = from.pre;
	}

	public JetObject deepDup() {
		JetRptDataSet d = (JetRptDataSet) super.deepDup();
		d.pre = pre;
		return d;
	}
}
