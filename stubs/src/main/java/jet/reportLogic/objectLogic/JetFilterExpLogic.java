// Stand-in for the report server's filter expression logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

/** Keeps the filter expressions set on data containers at run time, by kind. */
public class JetFilterExpLogic {
	private final Hashtable<JetRptDataContainer, Hashtable<Integer, JetFilterExpression>> filters = new Hashtable<JetRptDataContainer, Hashtable<Integer, JetFilterExpression>>();

	public synchronized void setBrowserJetFilterExpression(JetRptDataContainer dc, JetFilterExpression exp, int kind) {
		Hashtable<Integer, JetFilterExpression> h = filters.get(dc);
		if (h == null)
			filters.put(dc, h = new Hashtable<Integer, JetFilterExpression>());
		if (exp == null)
			h.remove(kind);
		else
			h.put(kind, exp);
	}

	public synchronized JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer dc, int kind) {
		Hashtable<Integer, JetFilterExpression> h = filters.get(dc);
		return h == null ? null : h.get(kind);
	}
}
