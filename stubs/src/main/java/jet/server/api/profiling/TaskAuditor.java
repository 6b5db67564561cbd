// Stand-in for the report server's task auditor: plain replacement, see README.
package jet.server.api.profiling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.mirevo.util.JDLog;

/**
 * Keeps a record of the last 1000 audited tasks (user, type, times, catalogs, reports and
 * outcome) in memory and traces each step at log level 5.
 */
public class TaskAuditor
{
	private final AtomicLong next = new AtomicLong(System.currentTimeMillis());
	private final Map<String, Map<String, Object>> tasks = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>()
	{
		private static final long serialVersionUID = 1L;

		protected boolean removeEldestEntry(Map.Entry<String, Map<String, Object>> e)
		{
			return size() > 1000;
		}
	});

	public String generateTaskID()
	{
		return "T" + Long.toHexString(next.incrementAndGet());
	}

	public void taskSubmitted(String id, int type, long time, String user, Map<String, Object> info)
	{
		Map<String, Object> t = task(id);
		t.put("type", type);
		t.put("submitted", time);
		t.put("user", user);
		if(info != null)
			t.putAll(info);
		trace(id, "submitted");
	}

	public void taskStarted(String id, long time)
	{
		task(id).put("started", time);
		trace(id, "started");
	}

	public void taskFinished(String id, long time, int status)
	{
		Map<String, Object> t = task(id);
		t.put("finished", time);
		t.put("status", status);
		trace(id, "finished");
	}

	public void taskFailed(String id, long time, String msg)
	{
		Map<String, Object> t = task(id);
		t.put("failed", time);
		t.put("error", msg);
		trace(id, "failed: " + msg);
	}

	public void addTaskCatalog(String id, String catalog)
	{
		add(id, "catalogs", catalog);
	}

	public void setTaskReport(String id, String report)
	{
		add(id, "reports", report);
	}

	public void setTaskCatalog(String id, String catalog)
	{
		task(id).put("catalogs", new ArrayList<String>(java.util.Collections.singletonList(catalog)));
	}

	public void taskParametersChanged(String id, long time, int status, Map<String, Object> params)
	{
		Map<String, Object> t = task(id);
		t.put("parametersChanged", time);
		if(params != null)
			t.put("parameters", new LinkedHashMap<String, Object>(params));
		trace(id, "parameters changed");
	}

	public void refreshParametersStarted(String id, long time)
	{
		task(id).put("refreshStarted", time);
		trace(id, "refresh started");
	}

	public void refreshParametersFinished(String id, long time)
	{
		task(id).put("refreshFinished", time);
		trace(id, "refresh finished");
	}

	/** What is recorded for a task, or null. */
	public Map<String, Object> getTask(String id)
	{
		return tasks.get(id);
	}

	@SuppressWarnings("unchecked")
	private void add(String id, String key, String value)
	{
		Map<String, Object> t = task(id);
		synchronized(t)
		{
			List<String> l = (List<String>)t.get(key);
			if(l == null)
				t.put(key, l = new ArrayList<String>());
			l.add(value);
		}
	}

	private Map<String, Object> task(String id)
	{
		synchronized(tasks)
		{
			Map<String, Object> t = tasks.get(id);
			if(t == null)
				tasks.put(id, t = Collections.synchronizedMap(new LinkedHashMap<String, Object>()));
			return t;
		}
	}

	private static void trace(String id, String what)
	{
		if(JDLog.isTrace(5))
			JDLog.trace(5, "Task " + id + " " + what);
	}
}
