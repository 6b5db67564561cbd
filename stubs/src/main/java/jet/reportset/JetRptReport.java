// Stand-in for the report server's report: plain replacement, see README.
package jet.reportset;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.ireport.IReport;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;

/**
 * A report (sheet) of a report set; its body and built-in filter control container are its
 * children, made on first use. Properties "DisplayName", "Description", "Status" (a number, 0 when
 * not set), "TemplateName", "PrintPageSetting" and
 * "CurrentView".
 */
public class JetRptReport extends JetRptObject implements IReport {
	public JetString templateName = new JetString(this, "TemplateName");
	private JetRptReportSet reportset;

	public String getDisplayName() {
		String d = getPropertyByName("DisplayName").getStringValue();
		return d != null ? d : getInstName();
	}

	public String getDescription() {
		return getPropertyByName("Description").getStringValue();
	}

	public int getStatus() {
		String s = getPropertyByName("Status").getStringValue();
		return s == null ? 0 : Integer.parseInt(s);
	}

	/** the print page setting (property "PrintPageSetting"); null when it has none */
	public String getPrintPageSetting() {
		return getPropertyByName("PrintPageSetting").getStringValue();
	}

	/** the name of the view it shows (property "CurrentView"); null for the default view */
	public String getCurViewName() {
		return getPropertyByName("CurrentView").getStringValue();
	}

	/** the report set it was given, else the one it lies in */
	public JetRptReportSet getReportset() {
		return reportset != null ? reportset : getParent() instanceof JetRptReportSet ? (JetRptReportSet) getParent() : null;
	}

	public void setReportset(JetRptReportSet rs) {
		reportset = rs;
	}

	public JetRptReportBody getRptBody() {
		return child(JetRptReportBody.class);
	}

	public JetRptBnFilterCtrlContainer getBuildInFilterCtrlContainer() {
		return child(JetRptBnFilterCtrlContainer.class);
	}

	private <T extends JetObject> T child(Class<T> c) {
		for (JetObject o : getChildren()) {
			if (c.isInstance(o)) return c.cast(o);
		}
		try {
			T o = c.newInstance();
			add(o);
			return o;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
