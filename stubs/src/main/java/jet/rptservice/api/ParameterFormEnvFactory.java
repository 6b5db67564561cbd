// Stand-in for the report server's parameter form environment factory: plain replacement, see README.
package jet.rptservice.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public final class ParameterFormEnvFactory
{
	/**
	 * The parameters of every report of the set, in the set's parameter order, described by the
	 * catalog.
	 */
	public static ParameterFormEnv createParameterFormEnv(JetUUniverse catalog, JetRptReportSet rptset, EngineEnv env,
		JDataService DS, CatalogKey catID)
	{
		Map<String, ParamDesc> descs = new LinkedHashMap<String, ParamDesc>();
		for(String sheet : rptset.getAllReportsName())
		{
			List<String> sheets = new ArrayList<String>();
			sheets.add(sheet);
			for(Object o : ObjectLogicFactory.getReportSetLogic().getSortParameters(rptset, sheets, true))
			{
				String name = (String)o;
				if(descs.containsKey(name))
					continue;
				ParamDesc d = UniverseTools.getParamDesc(name, catalog);
				if(d != null)
					descs.put(name, d);
			}
		}
		return new ParameterFormEnv(catalog, rptset, env, descs);
	}
}
