// Stand-in for the report server's DHTML service: plain replacement, see README.
package jet.web.dhtml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * Serves report results as DHTML. A report run is opened under its session, report set and
 * report; dispatch then does an operation on it by "op": OP_PAGE renders page "page" (from 1) to
 * HTML through the project's page-report exporter (found by class name), with every parameter
 * handed to the render as a setting, and keeps the render's runtime info (the ids it gave the results)
 * for the run; OP_CLOSE forgets the run (all reports of the report set when no report is named).
 */
public class DHTMLService {
	public static final int OP_PAGE = 1, OP_CLOSE = 27;
	public static final String EXPORTER = "com.mirevo.web.modules.pagereport.service.exporter.Exporter";
	private static final DHTMLService INSTANCE = new DHTMLService();
	private final Map<String, Communicator> runs = new ConcurrentHashMap<String, Communicator>();
	private final Map<String, RuntimeInfo> renders = new ConcurrentHashMap<String, RuntimeInfo>();

	public static DHTMLService getInstance() {
		return INSTANCE;
	}

	private static String key(Object session, Object rptset, Object rpt) {
		return session + "\n" + rptset + "\n" + rpt;
	}

	public void open(String sessionId, String rptsetId, String rptName, Communicator comm) {
		runs.put(key(sessionId, rptsetId, rptName), comm);
	}

	/** runs the report (jet.rptservice.structurengine.api.PageRun) and opens its result */
	public Communicator open(String sessionId, String rptsetId, String rptName, jet.universe.JetUUniverse catalog,
			jet.reportset.JetRptReportSet rptset) throws JDException {
		try {
			Communicator comm = jet.rptservice.structurengine.api.PageRun.run(catalog, rptset, rptName);
			open(sessionId, rptsetId, rptName, comm);
			return comm;
		} catch (java.io.IOException e) {
			throw new JDException(e);
		}
	}

	/** the runtime info of the run's last page render; null before one */
	public RuntimeInfo getRender(String sessionId, String rptsetId, String rptName) {
		return renders.get(key(sessionId, rptsetId, rptName));
	}

	public Object dispatch(Hashtable params) throws JDException {
		Object s = params.get("sessionid"), rs = params.get("rptsetid"), r = params.get("rptname");
		int op;
		try {
			op = Integer.parseInt(String.valueOf(params.get("op")));
		} catch (NumberFormatException e) {
			throw new JDException("bad op " + params.get("op"));
		}
		switch (op) {
		case OP_CLOSE:
			int n = 0;
			String prefix = key(s, rs, "");
			for (String k : runs.keySet())
				if (r == null ? k.startsWith(prefix) : k.equals(key(s, rs, r))) {
					renders.remove(k);
					n += runs.remove(k) != null ? 1 : 0;
				}
			return n;
		case OP_PAGE:
			Communicator comm = runs.get(key(s, rs, r));
			if (comm == null)
				throw new JDException("no report " + r + " open in " + rs);
			int pageNo = params.get("page") == null ? 1 : Integer.parseInt(String.valueOf(params.get("page")));
			DSPage page = comm.getPage(pageNo);
			if (page == null)
				throw new JDException("no page " + pageNo);
			ExportRuntimeInfo ctx = new ExportRuntimeInfo(pageNo, comm.getPageCount());
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				ctx.put(String.valueOf(k), params.get(k));
			}
			try {
				Object exporter = Class.forName(EXPORTER).getConstructor(RuntimeInfo.class).newInstance(ctx);
				Object html = exporter.getClass().getMethod("export", DSPage.class).invoke(exporter, page);
				renders.put(key(s, rs, r), ctx);
				return html;
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw new JDException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new JDException(e);
			}
		default:
			throw new JDException("unknown op " + op);
		}
	}
}
