// Stand-in for the report server's report set: plain replacement, see README.
package jet.reportset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.universe.JetUUniverse;

/**
 * A report set: a report file's root. Its data sets (JetRptDataSet) and reports (JetRptReport)
 * are its children. Properties "DisplayName", "Description", "CurrentReport" (the current report's
 * instance name; the first report when not set) and "CatalogName". The catalog it runs on and the
 * file it came from are kept in memory only.
 */
public class JetRptReportSet extends JetRptObject {
	private JetUUniverse universe;
	private String fullFileName;

	public JetUUniverse getUniverse() { return universe; }
	public void setUniverse(JetUUniverse u) { universe = u; }
	public String getFullFileName() { return fullFileName; }
	public void setFullFileName(String f) { fullFileName = f; }

	public String getDisplayName() {
		String d = getPropertyByName("DisplayName").getStringValue();
		return d != null ? d : getInstName();
	}

	public void setDisplayName(String d) { getPropertyByName("DisplayName").setValue(d); }

	public List<JetRptReport> getReports() { return children(JetRptReport.class); }

	public String[] getAllReportsName() {
		List<JetRptReport> l = getReports();
		String[] n = new String[l.size()];
		for (int i = 0; i < n.length; i++) n[i] = l.get(i).getInstName();
		return n;
	}

	public JetRptReport getReport(String name) {
		for (JetRptReport r : getReports()) {
			if (name != null && name.equals(r.getInstName())) return r;
		}
		return null;
	}

	public JetRptReport getCurReport() {
		JetRptReport r = getReport(getPropertyByName("CurrentReport").getStringValue());
		List<JetRptReport> l = getReports();
		return r != null ? r : l.isEmpty() ? null : l.get(0);
	}

	/** the current report's instance name; null when there is no report */
	public String getCurReportId() {
		JetRptReport r = getCurReport();
		return r == null ? null : r.getInstName();
	}

	public void setCurReportId(String name) { getPropertyByName("CurrentReport").setValue(name); }

	public List<JetRptDataSet> getAllDataSet() { return children(JetRptDataSet.class); }

	public JetRptDataSet getDataSet(String name) {
		for (JetRptDataSet d : getAllDataSet()) {
			if (name != null && name.equals(d.getInstName())) return d;
		}
		return null;
	}

	public void addDataSet(JetRptDataSet d) { add(d); }

	private <T> List<T> children(Class<T> c) {
		List<T> l = new ArrayList<T>();
		for (JetObject o : getChildren()) {
			if (c.isInstance(o)) l.add(c.cast(o));
		}
		return l;
	}

	/** a copy with the same instance names, catalog and file */
	public JetObject deepDupWithName() {
		return deepDup();
	}

	public JetObject deepDup() {
		JetRptReportSet rs = (JetRptReportSet) super.deepDup();
		rs.universe = universe;
		rs.fullFileName = fullFileName;
		return rs;
	}

	/**
	 * Gives every object of the set without an instance name one, unique in the set: its class's
	 * simple name and a number.
	 */
	public void createNamingSystem() {
		Map<String, Boolean> used = new HashMap<String, Boolean>();
		List<JetObject> all = new ArrayList<JetObject>();
		collect(this, all);
		for (JetObject o : all) {
			if (o.getInstName() != null) used.put(o.getInstName(), Boolean.TRUE);
		}
		for (JetObject o : all) {
			if (o.getInstName() == null) {
				String b = o.getClass().getSimpleName();
				int i = 1;
				while (used.containsKey(b + i)) i++;
				o.setInstName(b + i);
				used.put(b + i, Boolean.TRUE);
			}
		}
	}

	private static void collect(JetObject o, List<JetObject> all) {
		all.add(o);
		for (JetObject c : o.getChildren()) collect(c, all);
	}

	/** after a copy: links each report to the set and names what has no name */
	public static void afterNewTree(JetRptReportSet rs) {
		for (JetRptReport r : rs.getReports()) r.setReportset(rs);
		rs.createNamingSystem();
	}

	/** lets go of the catalog */
	public void free() {
		universe = null;
	}

	/** the stand-in keeps no cached results, so there is nothing to clear */
	public void clearMem() {
	}
}
