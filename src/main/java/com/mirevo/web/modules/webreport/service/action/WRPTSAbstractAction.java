/*
 * Base class for report studio actions. It holds the environment given to init, traces timing
 * around each action, and turns structure engine results into component results for the client.
 * doAction0 takes a parameter table carrying an OP code, runs the engine, and passes its result to
 * extractActionResult. That method filters each report's component changes and syncs the web
 * report model for inserts, removes and edits. It also lifts levels for a formatted field or a
 * moved crosstab total, marks the report dirty, and may refresh the parameter engine. init must
 * run first, because it sets the engine, coordinator and message buffer the other methods read.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.DCScope;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.Coordinator;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTSAction;
import com.mirevo.web.modules.webreport.service.WRPTSActionEnv;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.web.dhtml.RptToolkit;

public abstract class WRPTSAbstractAction implements WRPTSAction {
	protected String actionName;
	protected WRPTSActionEnv env;
	protected Coordinator G;
	protected StructuredEngine E;
	protected ReportChannelImpl channel;		
	/**
	 * Set in beforeAction and read in afterAction to report how long the action took.
	 */
	protected long start; // request start time
	/**
	 * Reused for every trace message and cleared before each one is built.
	 */
	protected StringBuilder msgBuf;
	
	static final String OP = "OP";
	
	/**
	 * When a subclass sets this before extraction, the data container enclosing the named
	 * component gets level 0 in the results.
	 */
	protected String formattedField = null;
	/**
	 * Set while filtering engine results when any change is at data level; it then triggers a
	 * parameter engine refresh in extractActionResult.
	 */
	private boolean updateParamEnv = false;
	
	/**
	 * When non-null, the matching result is forced to level 0 after extraction.
	 */
	protected String ctInst = null; //instName of the crosstab which has moved its total position
	
	@Override
	public void init(String actionName, WRPTSActionEnv env) {
		this.actionName = actionName;		
		this.env = env;
		this.G = env.getCoordinator();
		this.E = env.getStructuredEngine();
		this.channel = env.getReportChannel(); 
		msgBuf = new StringBuilder();
	}
	
	protected void clearLogInfoBuffer() {
		msgBuf.delete(0, msgBuf.length());
	}
	
	@Override
	public void beforeAction(ActionParameter param) {
		// The start time is recorded even when tracing is off, so afterAction can always compute a
		// cost.
		start = System.currentTimeMillis();
		if (Logger.T) {
			clearLogInfoBuffer();
			msgBuf.append("B-0-");
			msgBuf.append(actionName);
			msgBuf.append(" channel=").append(param.getParameter("jrd_channel"));
			msgBuf.append(" report=").append(E == null ? "null" : (E.getCurrentReportSheet()));
			msgBuf.append(" version=").append(E == null ? 0 : (E.getMemoryVersion()));
			msgBuf.append("\n  param=").append(param.getAllParameters());
			Logger.logT(msgBuf);
		}	
	}	
	
	@Override
	public void afterAction(ActionResult res) {		
		if (Logger.T) {
			clearLogInfoBuffer();
			long cost = System.currentTimeMillis() - start;
			msgBuf.append("A-");
			// The error code is written in hexadecimal.
			msgBuf.append(Integer.toHexString(res.getErrorCode())).append("-");
			msgBuf.append(actionName);
			msgBuf.append(" channel=").append(res.getChannelID());
			msgBuf.append(" report=").append(E == null ? "null" : (E.getCurrentReportSheet()));
			msgBuf.append(" version=").append(res.getMemoryVersion());
			msgBuf.append(" cost=").append(cost);					
			msgBuf.append(env.getServiceContext());
			Logger.logT(msgBuf);
		}
	}
	
	/**
	 * The window parameter may already be an ID object or a string, which is parsed through
	 * Tools.parseID.
	 */
	public ID getWindowID(ActionParameter aParams) {
		Object o = aParams.getParameter("jrd_window");
		return o instanceof ID ? (ID) o :Tools.parseID((String) o);
	}
	
	public ID getChannelID(ActionParameter aParams) {
		Object o = aParams.getParameter("jrd_channel");
		return o instanceof ID ? (ID) o :Tools.parseID((String) o);
	}

	/**
	 * Lists the right vertex of every existing relation and looks up the position of left among
	 * them. If left is absent it must be null, and the relation starts from null; otherwise an
	 * exception is thrown. If left is found but is not last, the channels after it are closed from
	 * the end backwards before the relation is added. For example, with right vertices [A, B, C]
	 * and left A, C and then B are closed, and A to right is added.
	 */
	public void addRelation(RelationTable CCRT, ID left, ID right, Properties ccp) {
		LinkedList<ID> list = new LinkedList<ID>();
		Collection<Relation> rels = CCRT.getAllRelations();
		for (Relation rel : rels) {
			list.add(rel.right());
		}
		int p = -1;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ID tmp = list.get(i);
			if (tmp.equals(left)) {
				p = i;
				break;
			}
		}
		if (p == -1) {
			if (left != null) {
				throw new RuntimeException("The left vertex must be null");
			}
			CCRT.addRelation(null, right, ccp);
		} else if (p != size - 1) {
			// close the channels that follow the left vertex
			for (int j = size - 1; j > p; j--) {
				ID cid = list.get(j);
				ReportChannelImpl ch = env.getServiceContext().getChannelManager().getChannel(cid);
				if (ch != null) {
					ch.closeChannel();
				}
			}
			CCRT.addRelation(left, right, ccp);
		} else {
			CCRT.addRelation(left, right, ccp);
		}
	}
		
	
	/**
	 * Without an OP entry an error result is returned at once. OP must hold an Integer, and E must
	 * be a StudioEngine for the cast to succeed. A null engine result gives an empty result rather
	 * than an error.
	 */
	protected ActionResultImpl doAction0(Hashtable<String, Object> jetParams) {		
		Object ops = jetParams.get(OP);
		if (ops == null) {
			WRException we = new WRException(524293, OP);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		int op = (Integer) ops;
		StructureJetEngine jE = ((StudioEngine)(E)).getJetEngine();
		SRptSetActionResult setRes = null;
		try {
			setRes = jE.doAction(op, jetParams);
		} catch (JRScheduleException e) {
			WRException we = new WRException(327682, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		if (setRes == null) {
			if (Logger.T) {
				Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
			}
			return new ActionResultImpl();
		}
		
		return extractActionResult(setRes);
	}
	
	protected ActionResultImpl extractActionResult(SRptSetActionResult setRes) {	
		ActionResultImpl res = new ActionResultImpl();
		String clsName = this.getClass().getSimpleName();
		StringBuffer msgbuf = new StringBuffer();
		msgbuf.append(clsName);		
		msgbuf.append("::After StructureJetEngine.doAction::\n\tSReportActionResult = ");
		SReportActionResult[] rptRes = setRes.getReportResults();
		msgbuf.append(rptRes);
		WebReport wrpt = E.getWebReport();
		// The current report is used to resolve component names for every report result in the
		// set.
		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
		ResultSet rset = new ResultSet();
		int len = rptRes.length;
		for (int i = 0; i < len; i++) {
			SComponentActionResult[] scomRes = rptRes[i].getComponentResults();
			msgbuf.append("\n\tAfter filter action result, SComponentActionResult = ").append(scomRes);
			List<SComponentActionResult> filterRes = filterActionResult(rpt, scomRes);
			// Only for InsertFilterControlAction, data components are refreshed here and dropped
			// from the list, so they get no result entry.
			if (this instanceof InsertFilterControlAction) {
				refreshFilterCtrlData(filterRes, rpt);
			}
			int size = filterRes.size();
			for (int j = 0; j < size; j++) {
				SComponentActionResult o = filterRes.get(j);
				int level = o.getLevel();
				int resop = o.getOperation();
				String compname = o.getComponentName();
				ComponentActionResult compRst = new ComponentActionResult();
				// The result is added to the set first and filled in afterwards.
				rset.addResult(compRst);
				compRst.setLevel(getCompActionResultLevel(level));
				compRst.setName(compname);
				// Engine operation 1 becomes client op 1, with the insert synced into the web
				// model. Engine operation 2 becomes client op 3, with a removal. Any other
				// operation is decided by level: level 0 gives op 0, level 7 sets no op, and every
				// other level gives op 2 with an edit sync.
				switch (resop) {
				case 1:
					compRst.setOp(1);
					compRst.setParent(o.getParentComponentName());
					ReportSynTool.synInsertReportObject(wrpt, o.getParentComponentName(), compname);
					compRst.setParentT(wrpt.nameToWebRptObject(o.getParentComponentName()));					
					break;
				case 2:
					compRst.setOp(3);
					compRst.setParent(o.getParentComponentName());
					WebRptObject wObj = wrpt.nameToWebRptObject(compname);
					String wObjType = wObj.getObjectType();
					// For a parameter replace element, the reported name becomes its first child's
					// instance name. This lookup must happen before the removal sync takes the
					// object out of the web model.
					if (wObjType.endsWith("JetRptParaReplaceElement")) {
						List children = wObj.getChildren();
						if (children != null && children.size() > 0) {
							compRst.setName(((WebRptObject) children.get(0)).getInstanceName());
						}
					}
					ReportSynTool.synRemoveReportObject(wrpt, o.getParentComponentName(), compname);
					compRst.setParentT(wrpt.nameToWebRptObject(o.getParentComponentName()));
					break;
				default:
					switch (level) {
					case 0:
						compRst.setOp(0);
						break;
					case 7:
						break;
					default:
						compRst.setOp(2);
						ReportSynTool.synEditReportObject(wrpt, compname);
						compRst.setSelfT(wrpt.nameToWebRptObject(compname));
						break;
					}
					break;
				}
				msgbuf.append("\n\t\tchangeComponent = ").append(compname)
					.append(" : op = ").append(resop).append("[")
					.append(ComponentActionResult.ACTIONNAMES[compRst.getOp()]).append("]")
					.append(" : level = ").append(level)
					.append(": parent = ").append(o.getParentComponentName());				
			}
		}
		// Level overrides run only after all results are built, because they search the finished
		// result set.
		if (formattedField != null) {
			changeActionLevelByFormat(formattedField, rset);
		}
		if (ctInst != null) {
			changeActionLevelByCTTotalPos(ctInst, rset);
		}
		
		res.setResultObject(rset);
		getCurrentStatus();
		// RuntimeParameterAction is excluded from the parameter engine refresh.
		if (updateParamEnv && !(this instanceof RuntimeParameterAction)) {//refresh the parameter engine when data level components changed
			E.getParameterEngine().updateEngine();
		}
		if (Logger.T) {
			Logger.logT(msgbuf.toString());
		}
		return res;
	}
	
	/**
	 * Walks up the parent chain from the named component and returns the first
	 * JetRptDataContainer, which may be the component itself.
	 */
	protected JetRptObject getContainerComponent(String compName) {
		JetRptObject target = RptToolkit.getComponentByName(E.getWebReport().getJetRptSet(), compName);
		while (!(target instanceof JetRptDataContainer)) {
			target = (JetRptObject) target.getParent();
		}
		return target;
	}	
	
	/**
	 * Joins data source, query and business names with dots, for example "ds", "q", "bv" gives
	 * "ds.q.bv".
	 */
	protected String getEngineBVName(DCScope cDef) {
		String SDELIM = ".";
		StringBuilder buf = new StringBuilder();
		buf.append(cDef.getDataSourceName()).append(SDELIM);
		buf.append(cDef.getQueryName()).append(SDELIM);
		buf.append(cDef.getBusinessName());
		return buf.toString();
	}	
	
	protected IDataSourceInfo getEngineDataSourceInfo(DCScope cDef) {
		return new DataSourceInfo(cDef.getDataSourceName(), cDef.getQueryName(), cDef.getBusinessName(), cDef.getDataSourceType());
	}	
	
	/**
	 * Only sets the report's dirty flag and returns nothing.
	 */
	protected void getCurrentStatus() {
		WebReport wrpt = E.getWebReport();
		ReportInfoImpl rptInfo = wrpt.getReportInfo();
		rptInfo.setIsDirtyReport(true);
	}	
	
	public boolean isRestricted() {
		return true;
	}
	
	/**
	 * Maps engine level 1 to 3, 3 to 2, and 15, 31 or 63 to 0; every other value gives -1.
	 */
	private int getCompActionResultLevel(int englevel) {
		switch (englevel) {
		case 1:
			return 3;
		case 3:
			return 2;
		case 15:
		case 31:
		case 63:
			return 0;
		default:
			return -1;
		}
	}	
	/**
	 * Finds the enclosing data container through TemplateKit.DCs; if there is none, nothing
	 * changes. Otherwise the first result whose name equals the container's name, ignoring case,
	 * gets level 0.
	 */
	private void changeActionLevelByFormat(String comp, ResultSet rset) {
		WebReport wrpt = E.getWebReport();		
		JetRptReport curRpt = wrpt.getJetRptSet().getCurReport();
		JetRptObject o = (JetRptObject) curRpt.nameToObject(comp);
		JetRptObject dc = TemplateKit.getMatchedParentComponent(o, TemplateKit.DCs);
		if (dc == null) {
			return;
		}
		String dcName = dc.getInstName();
		List<ResultObject> rstObjects = (List) rset.getResults();
		int size = rstObjects.size();
		for (int i = 0; i < size; i++) {
			ComponentActionResult obj = (ComponentActionResult) rstObjects.get(i);
			String name = obj.getName();
			if (name.equalsIgnoreCase(dcName)) {
				obj.setLevel(0);
				break;
			}
		}
	}

	/**
	 * Sets level 0 on only the first result whose name equals the crosstab name, ignoring case.
	 */
	private void changeActionLevelByCTTotalPos(String ctInst, ResultSet rset) { 
		List<ResultObject> rstObjects = (List) rset.getResults();
		int size = rstObjects.size();
		for (int i = 0; i < size; i++) {
			ComponentActionResult obj = (ComponentActionResult) rstObjects.get(i);
			String name = obj.getName();
			if (name.equalsIgnoreCase(ctInst)) {
				obj.setLevel(0);
				break;
			}
		}
	}
	
	/**
	 * If any changed component is a page panel or the report body, all changes collapse into a
	 * single result for the whole report. That early return also skips the data-level check, so
	 * updateParamEnv is not set in that case. Otherwise non-insert results keep their order and
	 * are followed by the top-level inserts only.
	 */
	private List<SComponentActionResult> filterActionResult(JetRptReport rpt, SComponentActionResult[] olds) {
		List<SComponentActionResult> ret = new ArrayList<SComponentActionResult>();
		int len = olds.length;
		for (int i = 0; i < len; i++) {
			String compName = olds[i].getComponentName();
			JetObject obj = rpt.nameToObject(compName);
			if (obj instanceof JetRptPagePanel || obj instanceof JetRptReportBody) {
				ret.add(new StructureCompRst(rpt.getInstName(), null, 3, 3, false, false, false));
				return ret;
			}
		}
		List<SComponentActionResult> inserts = new ArrayList<SComponentActionResult>();
		int len1 = olds.length;
		for (int i = 0; i < len1; i++) {
			int op = olds[i].getOperation();
			int level = olds[i].getLevel();
			if (DataKit.isDataLevel(level)) {
				updateParamEnv = true;
			}
			if (op == 1) {
				inserts.add(olds[i]);
			} else {
				ret.add(olds[i]);
			}
		}
		List<SComponentActionResult> subs = new ArrayList<SComponentActionResult>();
		int size = inserts.size();
		for (int i = 0; i < size; i++) {
			SComponentActionResult insert = inserts.get(i);
			String parent = insert.getParentComponentName();
			boolean find = false;
			// An insert is kept only if its parent is not itself among the inserts. For example, a
			// table T inserted under body B and a cell inserted under T leave just T.
			for (int j = 0; j < size; j++) {
				String s = inserts.get(j).getComponentName();
				if (parent.equalsIgnoreCase(s)) {
					find = true;
					break;
				}
			}
			if (!find) {
				subs.add(insert);
			}
		}
		ret.addAll(subs);
		return ret;
	}

	/**
	 * Chart, table and crosstab components have their data fetched with fresh adapter info and are
	 * removed through the iterator. Only the remaining components go on to become results.
	 */
	private void refreshFilterCtrlData(List<SComponentActionResult> res, JetRptReport rpt) {
		Iterator<SComponentActionResult> it = res.iterator();
		while (it.hasNext()) {
			SComponentActionResult r = it.next();
			String dcName = r.getComponentName();
			JetObject o = rpt.nameToObject(dcName);
			if (o instanceof JetRptChartPlatform) {
				AdapterInfo info = initAdapterInfo("ChartAdapter");
				E.getChartData(null, dcName, info);
				it.remove();
			} else if (o instanceof JetRptNewTable) {
				AdapterInfo info = initAdapterInfo("TableAdapter");
				E.getTableData(null, dcName, info);
				it.remove();
			} else if (o instanceof JetRptCTCrossTab) {
				AdapterInfo info = initAdapterInfo("CrosstabAdapter");
				E.getCrosstabData(null, dcName, info);
				it.remove();
			}
		}
	}

	/**
	 * A crosstab adapter gets all four counts and positions at 0. A table adapter gets row count 0
	 * and row position 1. Any other type, such as ChartAdapter, gets no properties.
	 */
	private AdapterInfo initAdapterInfo(String adType) {
		AdapterInfoImpl adInfo = new AdapterInfoImpl(adType);
		if (adType.equalsIgnoreCase("CrosstabAdapter")) {
			String kColCnt = "colCnt";
			String kColPos = "colPos";
			String kRowCnt = "rowCnt";
			String kRowPos = "rowPos";
			adInfo.setProperty(kColCnt, Integer.toString(0));
			adInfo.setProperty(kColPos, Integer.toString(0));
			adInfo.setProperty(kRowCnt, Integer.toString(0));
			adInfo.setProperty(kRowPos, Integer.toString(0));
		} else if (adType.equalsIgnoreCase("TableAdapter")) {
			String kRowCnt = "rowCnt";
			String kRowPos = "rowPos";
			adInfo = new AdapterInfoImpl("TableAdapter");
			adInfo.setProperty(kRowCnt, Integer.toString(0));
			adInfo.setProperty(kRowPos, Integer.toString(1));
		}
		return adInfo;
	}
	
}
