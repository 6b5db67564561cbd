// Stand-in for the report server's parameter order helper: plain replacement, see README.
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.formula.ParamDesc;

/**
 * Orders parameter names so that a parameter comes after the parameters it depends on (those it
 * imports, ParamDesc.getImportParams, and its previous cascading level); otherwise the given order
 * is kept. Names that the map does not describe are left out.
 */
public class ParameterSortor
{
	private final String[] keys;
	private final Map<String, ParamDesc> descs;

	public ParameterSortor(String[] keys, Map<String, ParamDesc> descs)
	{
		this.keys = keys;
		this.descs = descs;
	}

	public String[] sort()
	{
		Set<String> done = new LinkedHashSet<String>();
		for(String k : keys)
			visit(k, done, new ArrayList<String>());
		return done.toArray(new String[done.size()]);
	}

	private void visit(String k, Set<String> done, List<String> path)
	{
		if(k == null || done.contains(k) || path.contains(k) || !descs.containsKey(k))
			return;
		path.add(k);
		ParamDesc d = descs.get(k);
		List<String> deps = new ArrayList<String>(d.getImportParams());
		if(d.getPreviousLevel() != null)
			deps.add(d.getPreviousLevel());
		for(String dep : deps)
			visit(dep == null ? null : dep.trim().toUpperCase(), done, path);
		path.remove(path.size() - 1);
		done.add(k);
	}
}
