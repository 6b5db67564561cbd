/*
 * Builds a paged table model for one dashboard component and writes it to the response as
 * "dataModel". The TableObject and TablePageInfo are cached as attributes of the virtual directory
 * dashboard/jrd_dsbid/gadget/jrd_lcid/jrd_comp, and later requests reuse them unless
 * templateRefresh is set. The component definition comes from an inner GetComponentAction call,
 * and row data comes from inner GetTableDataAction calls, with each page rendered by TableCreater.
 * Instance fields carry the request parameters and the last creater between the helpers, so
 * _doAction sets them before any helper runs.
 */
package com.mirevo.web.modules.component.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.table.TableObject;
import com.mirevo.web.beans.table.TablePageInfo;
import com.mirevo.web.beans.table.TableWrapper;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.component.creater.TableCreater;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetTableModelAction extends AbstractAction {
	/**
	 * Last TableCreater used; its group path is returned with the model.
	 */
	private TableCreater creater = null;
	private VFile gadgetFile = null;
	private String dashID;
	private String lcID;
	private String compName;

	@Override
	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ActionParameter Aparam = E.getActionParameter();
		VFile dsbDir = proc.getFile("dashboard");
		if (dsbDir == null)
			dsbDir = new MemvDir(proc, "dashboard");
		dashID = (String) Aparam.getParameter("jrd_dsbid");
		VFile dsbFile = dsbDir.getFile(dashID);
		if (dsbFile == null)
			dsbFile = new MemvDir(dsbDir, dashID);
		VFile gadgetDir = dsbFile.getFile("gadget");
		if (gadgetDir == null)
			gadgetDir = new MemvDir(dsbFile, "gadget");
		lcID = (String) Aparam.getParameter("jrd_lcid");
		gadgetFile = gadgetDir.getFile(lcID);
		if (gadgetFile == null) {
			gadgetFile = new MemvDir(gadgetDir, lcID);
		}
		compName = (String) Aparam.getParameter("jrd_comp");
		VFile tableModel = gadgetFile.getFile(compName);
		TableObject tableObj = null;
		TablePageInfo pageInfo = null;
		JSONObject kvMap = null;
		// jrd_objdef comes either as a parsed JSONObject or as JSON text; malformed text becomes
		// WRException 196610.
		java.lang.Object DEF = Aparam.getParameter("jrd_objdef");
		try {
			if (DEF instanceof JSONObject)
				kvMap = (JSONObject) DEF;
			else if (DEF instanceof String)
				kvMap = new JSONObject((String) DEF);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		// optInt and optBoolean give 0 and false for missing keys, so the defaults are page 0 and
		// no refresh.
		int clientW = kvMap.optInt("clientW");
		int clientH = kvMap.optInt("clientH");
		int page = kvMap.optInt("page");
		boolean dataRefresh = kvMap.optBoolean("dataRefresh");
		boolean templateRefresh = kvMap.optBoolean("templateRefresh");
		// Reuses the cached model, where dataRefresh only resets paging; templateRefresh instead
		// rebuilds the table from a freshly fetched component definition.
		if (tableModel != null && !templateRefresh) {
			tableObj = (TableObject) tableModel.getAttribute("tableObject");
			pageInfo = (TablePageInfo) tableModel.getAttribute("tablePageInfo");
			if (dataRefresh)
				pageInfo.reset();
		} else {
			tableModel = new MemvDir(gadgetFile, compName);
			WebRptObject table = getTableComp();
			tableObj = new TableObject(table);
			pageInfo = new TablePageInfo(tableObj);
			tableModel.setAttribute("tableObject", tableObj);
			tableModel.setAttribute("tablePageInfo", pageInfo);
		}
		tableObj.setClientWidth(clientW);
		// Stores the new client height and resets paging only when it differs and the CDN height
		// is not a positive value equal to the current client height. Example: with current height
		// 300, CDN height 300 and a request of 400, the height stays 300.
		if ((clientH != tableObj.getClientHeight()) && (tableObj.getCDNHeight() <= 0 || tableObj.getCDNHeight() != tableObj.getClientHeight())) {
			tableObj.setClientHeight(clientH);
			pageInfo.reset();
		}
		TableWrapper table = null;
		try {
			table = buildTableWrapper(tableObj, pageInfo, page);
		} catch (WRException e) {
			Logger.logE(e);
			super.writeErrorMessage(res, e, locale);
			return e.getErrorCode();
		}
		ResultObjectImpl rst = new ResultObjectImpl();
		rst.put("dataModel", table);
		if (templateRefresh)
			rst.put("template", tableObj);
		if (creater != null)
			rst.put("groupPath", creater.getGroupPath());
		Result result = new ActionResultImpl(rst);
		return super.writeResultMessage(res, result, locale);
	}

	/**
	 * An invisible table gets an empty wrapper flagged invisible, with no data fetched. Otherwise
	 * one page is built first. Then pageType -2 keeps building until the last page, a positive
	 * pageType keeps building until the page index matches or the last page is reached, and any
	 * other value returns the first build. Each pass calls goToPage again, so the loops end only
	 * as pageInfo advances. Failures other than WRException are wrapped with code 16711681.
	 */
	private TableWrapper buildTableWrapper(TableObject tableObj, TablePageInfo pageInfo, int pageType)
			throws WRException {
		if (tableObj.isInvisible()) {
			TableWrapper table = new TableWrapper();
			table.setInvisible(true);
			return table;
		}
		try {
			TableWrapper table = createTable(tableObj, pageInfo, pageType);
			// -2 pages forward until the last page is reached
			if ((pageType == -2) && (!pageInfo.isLastPage())) {
				while (!pageInfo.isLastPage()) {
					table = createTable(tableObj, pageInfo, pageType);
				}
				return table;
			}
			if (pageType > 0 && pageType != pageInfo.getPageIndex()) {
				while (pageType != pageInfo.getPageIndex() && (!pageInfo.isLastPage())) {
					table = createTable(tableObj, pageInfo, pageType);
				}
				return table;
			}
			return table;
		} catch (WRException e) {
			throw e;
		} catch (Throwable t) {
			throw new WRException(16711681, t);
		}
	}

	/**
	 * Gets the page's adapter settings from pageInfo, fetches the rows through GetTableDataAction
	 * and renders them; the total page count is set only once the last page is reached.
	 */
	private TableWrapper createTable(TableObject tableObj, TablePageInfo pageInfo, int pageType) {
		AdapterInfoImpl adapterInfo = pageInfo.goToPage(pageType);
		TableDataResult dataResult = getTableData(adapterInfo);
		dataResult.setVF(gadgetFile);
		// The field is replaced on each pass, so groupPath reflects the last page built.
		this.creater = new TableCreater(tableObj, dataResult, pageInfo);
		TableWrapper table = this.creater.createTable();
		if (pageInfo.isLastPage()) {
			table.setTotalPage(pageInfo.getTotalPage());
		}
		return table;
	}

	/**
	 * A failed result throws its own exception, and a missing result object throws 524303 naming
	 * the component.
	 */
	private WebRptObject getTableComp() {
		ActionResult result = null;
		try {
			ActionParameterImpl Aparam = new ActionParameterImpl("GetComponentAction");
			Aparam.setParameter("jrd_comp", compName);
			Aparam.setParameter("jrd_dsbid", dashID);
			Aparam.setParameter("jrd_lcid", lcID);
			result = webos.doAction(E.getPID(), E.getModuleName(), Aparam);
		} catch (WRException we) {
			Logger.logE(we);
			throw we;
		}
		if (!result.isOK())
			throw result.getException();
		if (result.getResultObject() == null)
			throw new WRException(524303, "No component: " + compName);
		return (WebRptObject) result.getResultObject();

	}

	/**
	 * Copies every adapter property into a KVMapDef sent as the jrd_objdef string, the same
	 * parameter name _doAction parses as JSON.
	 */
	private TableDataResult getTableData(AdapterInfoImpl adapter) {
		ActionResult result = null;
		try {
			ActionParameterImpl Aparam = new ActionParameterImpl("GetTableDataAction");
			Aparam.setParameter("jrd_comp", compName);
			Aparam.setParameter("jrd_dsbid", dashID);
			Aparam.setParameter("jrd_lcid", lcID);
			Properties props = adapter.getProperties();
			Enumeration keys = props.keys();
			KVMapDef objdef = new KVMapDef();
			while (keys.hasMoreElements()) {
				String k = (String) keys.nextElement();
				objdef.put(k, props.getProperty(k));
			}
			Aparam.setParameter("jrd_objdef", objdef.toString());
			result = webos.doAction(E.getPID(), E.getModuleName(), Aparam);
		} catch (WRException we) {
			Logger.logE(we);
			throw we;
		}
		if (result.isOK())
			return (TableDataResult) result.getResultObject();
		throw result.getException();
	}
}
