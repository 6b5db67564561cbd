// Stand-in for the report server's parameter form: plain replacement, see README.
package jet.report;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetString;

/**
 * A parameter form; with targetOthers it applies to the reports named in "TargetReports"
 * (comma separated), else to its own report.
 */
public class JetRptParamForm extends JRObjectTemplate implements JetContainable {
	public JetBoolean targetOthers = new JetBoolean(this, "TargetOthers");
	public JetString targetReports = new JetString(this, "TargetReports");

	public boolean isTargetOthers() {
		return targetOthers.get();
	}

	public List<String> getTargetReports() {
		List<String> l = new ArrayList<String>();
		String s = targetReports.get();
		if (s != null)
			for (String n : s.split(","))
				if (n.trim().length() > 0)
					l.add(n.trim());
		return l;
	}
}
