// Stand-in for the report server's parameter form environment: plain replacement, see README.
package jet.rptservice.api;

import java.util.Map;

import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * The parameters that a parameter form asks for: those of the reports of its report set, by
 * upper-case name.
 */
public class ParameterFormEnv
{
	private final JetUUniverse catalog;
	private final JetRptReportSet rptset;
	private final EngineEnv env;
	private final Map<String, ParamDesc> descs;

	public ParameterFormEnv(JetUUniverse catalog, JetRptReportSet rptset, EngineEnv env, Map<String, ParamDesc> descs)
	{
		this.catalog = catalog;
		this.rptset = rptset;
		this.env = env;
		this.descs = descs;
	}

	public Map<String, ParamDesc> getParamDescs()
	{
		return descs;
	}

	public JetUUniverse getCatalog()
	{
		return catalog;
	}

	public JetRptReportSet getReportSet()
	{
		return rptset;
	}

	public EngineEnv getEngineEnv()
	{
		return env;
	}
}
