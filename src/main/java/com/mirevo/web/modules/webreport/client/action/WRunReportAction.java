/*
 * Builds a report from a JSON wizard definition and runs it into a new report window. It parses
 * the request's jrd_objdef into a WizardDef, then sends a fixed sequence of sub-actions to the web
 * report service on the current window and channel: an optional document tag, an optional page
 * setup, the tabular layout, one insert per component, the style, and the defined properties. It
 * then creates and binds a destination window and runs the report there. After each step the
 * ActionResult is checked, and a failure is thrown as a WRException that ends the whole run with
 * one error response. On success the new channel's ReportImpl is registered in the destination
 * window and made current.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.beans.WizardDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.ReportImpl;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.service.action.WApplyPageSetupAction;
import com.mirevo.web.modules.webreport.service.action.WApplyStyleAction;
import com.mirevo.web.modules.webreport.service.action.WCreateChartAction;
import com.mirevo.web.modules.webreport.service.action.WCreateCrosstabAction;
import com.mirevo.web.modules.webreport.service.action.WCreateTableAction;
import com.mirevo.web.modules.webreport.service.action.WCreateTabularAction;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;

public final class WRunReportAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {	

		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		
		// Resets the RESTREE entry to an empty string on every request, before the definition is
		// even checked.
		win.putObject(RESTREE, "");
		
		String wizardstr = (String) reqParams.get("jrd_objdef");
		// Without a definition nothing can be built, so the action fails before calling the
		// service.
		if (wizardstr == null) {
			WRException we =  new WRException(
					524293, "The jrd_objdef can not be null.");
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		WizardDef def = null;
		ID desTid;
		ReportWindow desWin;	
		
		ActionResult result;
		try {
			def = WizardDef.parse(wizardstr);
			desTid = null;
			desWin = null;
			result = null;
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		
		try {
			
			List<LabelDef> titles;
			DoctagDef doctag = def.getDoctagDef();
			
			if (doctag != null) {
				// Each sub-action works on the same tid and channel_id, so later steps see the
				// state left by earlier ones; the document tag goes first, then page setup.
				result = applyDocumentTag(WRS, tid, channel_id, doctag);
				if (!result.isOK()) {
					throw result.getException();
				}
			}

			PageDef pageDef = def.getPageDef();
			if (pageDef != null) {
				result = applyPageSetup(WRS, tid, channel_id, pageDef);
				if (!result.isOK()) {
					throw result.getException();
				}
			}
			
			TabularDef tabular = def.getTabularDef();
			result = createTabular(WRS, tid, channel_id, tabular);
			if (!result.isOK()) {
				throw result.getException();
			}

			titles = new ArrayList<LabelDef>();
			List<ComponentDef> comps = def.getComponents();
			// The service's result replaces the requested layout, because only its cells carry the
			// instance names that components are inserted under.
			tabular = (TabularDef) result.getResultObject();
			List<TabularCellDef> list = tabular.getCells();
			
			int size = comps.size();
			TabularCellDef celldef;
			ComponentDef comp;

			// Components and cells are paired by index: component i goes into cell i. A null entry
			// leaves its cell empty.
			for (int i = 0; i < size; i++) {
				celldef = list.get(i);
				comp = comps.get(i);

				if (comp != null) {		
					result = insertComponent(WRS, tid, channel_id, celldef.getInstanceName(), comp);
					if (!result.isOK()) {
						throw result.getException();
					}
					// For a titled component the insert result is taken as its title label,
					// collected in component order for applyDefinedProps.
					if (comp.getTitle() != null) { //$table , $chart, $crosstab, $alone
						titles.add((LabelDef) result.getResultObject());
					}
				}
			}			
			
			// Style is applied only after every component exists, and defined properties come
			// after that.
			result = applyStyle(WRS, tid, channel_id, def.getReportStyle());
			if (!result.isOK()) {
				throw result.getException();
			}
			
			result = applyDefinedProps(WRS, tid, channel_id, doctag, titles);
			if (!result.isOK()) {
				throw result.getException();
			}
			
			// The destination window gets a fresh unique id and is created for this HTTP session
			// and user, then bound to the report server's user session for this request.
			desTid = Tools.getUniqueID();
			desWin =  WM.createWindow(getHttpSessionID(req), desTid, user);
		
			HttpUserSessionManager UM = WRPTClientContext.getHttpRptServer(req).getHttpUserSessionManager();
			UserSession usession = UM.getUserSession((HttpServletRequest)req);
			desWin.bindUserSession(usession);
			
			// The report runs against the source window tid, but its output is directed into
			// desTid.
			result = runReport(WRS, tid, desTid, channel_id, reqParams);
			if (!result.isOK()) {
				throw result.getException();
			}

		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		// The run result names the new channel as a string id under "channel". The report is
		// stored under that id in the destination window and becomes its current report.
		ResultObjectImpl resObj = (ResultObjectImpl) result.getResultObject();
		ID desCid = Tools.parseID((String)resObj.get("channel"));
		ReportImpl rpt = new ReportImpl(desTid, desCid);
		desWin.putObject(desCid, rpt);
		desWin.setCurrentReportAs(desCid);
		
		return super.writeResultMessage(res, result, locale);
	}
	
	/**
	 * Sends the document tag as JSON under jrd_objdef to the service action identified by its
	 * simple class name; the other apply/create helpers follow the same pattern.
	 */
	private ActionResult applyDocumentTag(WebReportService ws, 
			ID tid, ID channel_id, DoctagDef doctag
	) throws WRException {
		ActionParameterImpl param = new ActionParameterImpl(WApplyDocumentTagAction.class.getSimpleName());
		param.setParameter("jrd_objdef", doctag.toString());
		return doAction(ws, tid, channel_id, param);
	}
	
	private ActionResult applyPageSetup(WebReportService ws, 
			ID tid, ID channel_id, PageDef pageDef
	) throws WRException {
		ActionParameterImpl param = new ActionParameterImpl(WApplyPageSetupAction.class.getSimpleName());
		param.setParameter("jrd_objdef", pageDef.toString());
		return doAction(ws, tid, channel_id, param);
	}
	
	private ActionResult createTabular(WebReportService ws, 
			ID tid, ID channel_id, TabularDef tabular
	) throws WRException {
		ActionParameterImpl param = new ActionParameterImpl(WCreateTabularAction.class.getSimpleName());
		param.setParameter("jrd_objdef", tabular.toString());
		return doAction(ws, tid, channel_id, param);
	}
	
	/**
	 * Chooses the create action by substring match on the component type, checking ChartDef, then
	 * TableDef, then CrosstabDef. For example, a type containing "TableDef" maps to the table
	 * action. Any other type throws, which aborts the whole run.
	 */
	private ActionResult insertComponent(WebReportService ws,
			ID tid, ID channel_id, String parent, ComponentDef comp
	) throws WRException {
		ActionParameterImpl param = null;
		
		String clazz = comp.getComponentType();		
		if (clazz.indexOf("ChartDef") != -1) { //$chart
			param = new ActionParameterImpl(WCreateChartAction.class.getSimpleName());
		} else if (clazz.indexOf("TableDef") != -1) { //$table
			param = new ActionParameterImpl(WCreateTableAction.class.getSimpleName());
		} else if (clazz.indexOf("CrosstabDef") != -1) { //$crosstab
			param = new ActionParameterImpl(WCreateCrosstabAction.class.getSimpleName());
		} else {
			throw new WRException(524301,
						"Unsupported component type: " + clazz);	
		}
		// jrd_comp names the layout cell that receives the component.
		param.setParameter("jrd_comp", parent);
		param.setParameter("jrd_objdef", comp.toString());
		
		return doAction(ws, tid, channel_id, param);
	}
	
	/**
	 * Applies a named style; a null style is sent as "None".
	 */
	private ActionResult applyStyle(WebReportService ws, 
			ID tid, ID channel_id, String style
	) throws WRException {
		ActionParameterImpl param = new ActionParameterImpl(WApplyStyleAction.class.getSimpleName());
		if (style == null) {
			style = "None";
		}
		param.setParameter("jrd_sn", style);
		return doAction(ws, tid, channel_id, param);
	}
	
	/**
	 * Addresses the service action by a literal name. Titles are passed as a count plus indexed
	 * entries: two titles give jrd_idsz=2, jrd_comp_title0 and jrd_comp_title1. With no doctag and
	 * no titles, the action is sent with no parameters.
	 */
	private ActionResult applyDefinedProps(
			WebReportService ws, ID tid, ID channel_id, 
			DoctagDef doctag, List<LabelDef> titleDefs
	) throws WRException {
		ActionParameterImpl param = new ActionParameterImpl("WApplyDefinedPropsAction");
		
		if (doctag != null) { //$alone
			param.setParameter("jrd_objdef", doctag.toString());
		}
		
		int size = titleDefs.size();
		if (size > 0) {
			param.setParameter("jrd_idsz", size); //$table , $chart, $crosstab
			for (int i = 0; i < size; i++) {
				param.setParameter("jrd_comp_title"+ i, titleDefs.get(i));
			}
		}
		
		return doAction(ws, tid, channel_id, param);
	}
	
	/**
	 * jrd_window tells the service where to put the output, jrd_channel gives the source channel,
	 * and a jrd_sn style name from the original request is forwarded only when present.
	 */
	private ActionResult runReport(WebReportService ws,
			ID oldTid, ID desTid, ID channel_id,
			Map<String, Object> reqParams
	) throws WRException {
		ActionParameterImpl param =   new ActionParameterImpl(WRunReportAction.class.getSimpleName());
		param.setParameter("jrd_window", desTid);
		param.setParameter("jrd_channel", channel_id);

		String style = (String)reqParams.get("jrd_sn");
		if (style != null) {
			param.setParameter("jrd_sn", style);
		}
		return doAction(ws, oldTid, channel_id, param);
	}
	
	/**
	 * Wraps runtime failures from the service in a WRException, so every caller handles a single
	 * exception type; a WRException thrown by the service passes through unchanged.
	 */
	private ActionResult doAction(
			WebReportService ws, ID tid, ID channel_id, ActionParameter param
	) throws WRException {
		try {
			return ws.doAction(tid, channel_id, param);
		} catch (RuntimeException e) {
			throw new WRException(131074, e);
		}
	}

}
