// Stand-in for the report server's engine bean (run, export, print): plain replacement, see README.
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datastream.Communicator;
import jet.export.print.JReportPrintListener;
import jet.export.print.NoSuchPrintAttributeException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;

/**
 * An engine bean: it keeps the catalog, report set, data source settings, parameters and style
 * group it is given. It runs only for a licensed user with a licence key; the stand-in holds no
 * licence (jet.ReportEnv), so runReport tells its listeners that it cannot run, no result is made
 * (getCommunicator() is null), exports answer false and nothing is printed.
 */
public class JREngine {
	/** the error type noted to listeners when the engine cannot run for want of a licence */
	public static final int ERR_NO_LICENCE = 1;

	private final String uid;
	private final String key;
	private JetUUniverse catalog;
	private JetRptReportSet reportSet;
	private Vector<ParamDesc> paramDescs;
	private String styleGroup;
	private RuntimeInfo runtimeInfo;
	private final Map<String, Object> dataSources = new HashMap<String, Object>();
	private Object connectionInfoProvider;
	private final List<EngineErrorListener> listeners = new ArrayList<EngineErrorListener>();
	private Communicator result;

	public JREngine(String uid, String key, String engineKey) {
		this.uid = uid;
		this.key = key;
	}

	/** whether a licensed user and key were given; never so with the stand-in's ReportEnv */
	public boolean isLicensed() {
		return uid != null && uid.length() > 0 && key != null && key.length() > 0;
	}

	public void setUnvAndRptSet(JetUUniverse catalog, JetRptReportSet rptSet) {
		this.catalog = catalog;
		this.reportSet = rptSet;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public void setParamDescs(Vector<ParamDesc> descs) {
		paramDescs = descs;
	}

	public Vector<ParamDesc> getParamDescs() {
		return paramDescs;
	}

	public void setStyleGroup(String s) {
		styleGroup = s;
	}

	public String getStyleGroup() {
		return styleGroup;
	}

	public void setRuntimeInfo(RuntimeInfo r) {
		runtimeInfo = r;
	}

	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}

	public void setConnection(String dataSource, Connection c) {
		dataSources.put(dataSource, c);
	}

	public void setConnection(String dataSource, String url, String user, String driver, boolean fetchSupportInfo) {
		dataSources.put(dataSource, url);
	}

	public void setExternalQueryRunner(String dataSource, Object runner) {
		dataSources.put(dataSource, runner);
	}

	public void setUserResultSet(String dataSource, ResultSet rs, MappingNameBindInfo[] bind) {
		dataSources.put(dataSource, rs);
	}

	public void setConnectionInfoProvider(Object provider) {
		connectionInfoProvider = provider;
	}

	/** what a data source was set to (connection, URL, query runner or result set) */
	public Object getDataSourceSetting(String dataSource) {
		return dataSources.containsKey(dataSource) ? dataSources.get(dataSource) : connectionInfoProvider;
	}

	public void addEngineListener(EngineErrorListener l) {
		listeners.add(l);
	}

	/** runs the current report; without a licence it only tells the listeners so */
	public void runReport(boolean inBackground) {
		result = null;
		if (!isLicensed()) {
			IllegalStateException e = new IllegalStateException("no licence: the engine does not run");
			for (EngineErrorListener l : listeners)
				l.noteError(Thread.currentThread(), e, ERR_NO_LICENCE, e.getMessage());
		}
	}

	/** the result of the last run; null when none was made */
	public Communicator getCommunicator() {
		return result;
	}

	public boolean exportToPDF(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToHtml(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToXls(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToText(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToRtf(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToXML(ExportInfo info, Object param) {
		return result != null;
	}

	public boolean exportToPS(ExportInfo info, Object param) {
		return result != null;
	}

	/**
	 * Prints the last result. With none (the report did not run, e.g. without a licence) nothing is
	 * printed and no listener is told of a print: IllegalStateException. The stand-in has no printer,
	 * so with a result the listener is told the job started and ended.
	 */
	public void printReport(ExportInfo info, Object job, boolean interactive, Object pageFormat,
			boolean inBackground, JReportPrintListener listener, int method, String jobName, Vector<String> attrs,
			String printer) throws NoSuchPrintAttributeException {
		if (result == null)
			throw new IllegalStateException("nothing to print: the report made no result");
		if (listener != null) {
			listener.printStart();
			listener.printEnd();
		}
	}

	public void exit() {
		result = null;
		listeners.clear();
	}
}
