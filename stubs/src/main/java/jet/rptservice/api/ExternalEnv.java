// Stand-in for the report server's shared engine environment: plain replacement, see README.
package jet.rptservice.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What engines share: for each engine key and data component, the qualified names of the
 * business fields that outside sliders filter.
 */
public class ExternalEnv
{
	private final Map<Object, Map<String, List<String>>> sliders = new HashMap<Object, Map<String, List<String>>>();

	public synchronized void addSliderBLQualifyName(Object engineKey, String dcName, String blQualifyName)
	{
		Map<String, List<String>> m = sliders.get(engineKey);
		if(m == null)
			sliders.put(engineKey, m = new HashMap<String, List<String>>());
		List<String> l = m.get(dcName);
		if(l == null)
			m.put(dcName, l = new ArrayList<String>());
		if(!l.contains(blQualifyName))
			l.add(blQualifyName);
	}

	/** The names for that engine and component; none when nothing was added. */
	public synchronized List<String> getSliderBLQualifyNames(Object engineKey, String dcName)
	{
		Map<String, List<String>> m = sliders.get(engineKey);
		List<String> l = m != null ? m.get(dcName) : null;
		return l != null ? new ArrayList<String>(l) : new ArrayList<String>();
	}

	/**
	 * The filter that the environment puts on that engine's data container (e.g. the selections of
	 * runtime filter controls); null for none. Subclasses say it.
	 */
	public jet.dataengine.api.expression.IExpression getFilterExpression(Object engineKey, String dcName)
	{
		return null;
	}
}
