/*
 * Builds a paged table model for a component and returns it to the client. The table object and
 * its page info are cached on the report window under an id derived from the channel id and
 * component name, so later requests reuse them. The pair is rebuilt from the component template
 * whenever it is missing or templateRefresh is set. doAction reads the client size, page and
 * refresh flags, adjusts the cached size, and then calls buildTableWrapper. That method steps
 * through pages with createTable, which fetches each page's data and records its TableCreater in
 * the creater field. The reply holds the data model, plus the template on refresh and the last
 * creater's group path.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.table.TableObject;
import com.mirevo.web.beans.table.TablePageInfo;
import com.mirevo.web.beans.table.TableWrapper;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.component.creater.TableCreater;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.ReportWindowImpl;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetTableModelAction extends WRPTCAbstractAction {

	/**
	 * Replaced on each createTable call; doAction reads its group path only when it is non-null.
	 */
	private TableCreater creater = null;

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		String compName = (String) reqParams.get("jrd_comp");
		if (compName == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		String kvstr = (String) reqParams.get("jrd_objdef");
		if (kvstr == null) {
			WRException we = new WRException(524293);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		JSONObject kvMap = null;
		try {
			kvMap = new JSONObject(kvstr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		// optInt and optBoolean yield 0 or false for missing keys, so an absent page is 0, for
		// which buildTableWrapper fetches once and returns that table.
		int clientW = kvMap.optInt("clientW");
		int clientH = kvMap.optInt("clientH");
		int page = kvMap.optInt("page");
		boolean dataRefresh = kvMap.optBoolean("dataRefresh");
		boolean templateRefresh = kvMap.optBoolean("templateRefresh");
		ReportWindow win = WM.getWindow(tid);

		TableObject tableObj = null;
		TablePageInfo pageInfo = null;
		// The cache key is Tools.parseID of the channel id text followed by the component name,
		// the same key used when a new model is stored below.
		JSONObject tableModel = (JSONObject) win.getObject(Tools.parseID(channel_id.toString() + compName));
		if (tableModel != null && !templateRefresh) {
			tableObj = (TableObject) tableModel.get("tableObject");
			pageInfo = (TablePageInfo) tableModel.get("tablePageInfo");
			// dataRefresh keeps the cached table object but resets its page info.
			if (dataRefresh) {
				pageInfo.reset();
			}
		} else {
			WebRptObject tableT = getTemplate(compName);
			tableObj = new TableObject(tableT);
			pageInfo = new TablePageInfo(tableObj);
			tableModel = new JSONObject();
			tableModel.put("tableObject", tableObj);
			tableModel.put("tablePageInfo", pageInfo);
			win.putObject(Tools.parseID(channel_id.toString() + compName), tableModel);
		}

		// Width is always updated. Height changes, and paging resets, only when the new height
		// differs from the stored height, unless the CDN height (which setClientHeight keeps over
		// any other) is already stored. For example, with stored 400 and CDN 400, a new height of
		// 600 is ignored; with stored 0 and no CDN height, it is applied.
		tableObj.setClientWidth(clientW);
		if (clientH != tableObj.getClientHeight() && (tableObj.getCDNHeight() <= 0 || tableObj.getCDNHeight() != tableObj.getClientHeight())) {
			tableObj.setClientHeight(clientH);
			pageInfo.reset();
		}
		TableWrapper data = null;
		try {
			data = buildTableWrapper(tableObj, pageInfo, page, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		ResultObjectImpl rst = new ResultObjectImpl();
		rst.put("dataModel", data);
		if (templateRefresh) {
			rst.put("template", tableObj);
		}
		if (creater != null) {
			rst.put("groupPath", creater.getGroupPath());
		}

		Result result = new ActionResultImpl(rst);

		return writeMessage(res, new Message(result, locale));
	}

	/**
	 * Fetches the component definition through WRS. On failure it logs the exception, writes an
	 * error message to res and then throws the same exception to its caller.
	 */
	private WebRptObject getTemplate(String compName) {

		Result result = WRS.getComponent(tid, channel_id, null, compName);
		if (!result.isOK()) {
			WRException we = result.getException();
			Logger.logE(we);
			writeErrorMessage(res, we, locale);
			throw we;
		}
		WebRptObject temp = (WebRptObject) result.getResultObject();

		return temp;
	}

	/**
	 * An invisible table yields an empty wrapper marked invisible, without fetching data.
	 * Otherwise the first createTable call gives the result for page 0 and for any non-positive
	 * page other than -2.
	 */
	private TableWrapper buildTableWrapper(TableObject tableObj, TablePageInfo pageInfo, int pageType, String compName) {

		if (tableObj.isInvisible()) {
			TableWrapper table = new TableWrapper();
			table.setInvisible(true);
			return table;
		}

		try {
			TableWrapper table = createTable(tableObj, pageInfo, pageType, compName);
			// -2: keep fetching until the last page is reached
			if (pageType == -2) {
				if (!pageInfo.isLastPage()) {
					while (!pageInfo.isLastPage()) {
						table = createTable(tableObj, pageInfo, pageType, compName);
					}
				}
				return table;
			} else {
				// A positive page number different from the current index repeats createTable
				// while the index differs and the last page isn't reached; for example, page 3
				// stops when the index becomes 3 or at the last page.
				if (pageType > 0 && pageType != pageInfo.getPageIndex()) {
					while (pageType != pageInfo.getPageIndex() && !pageInfo.isLastPage()) {
						table = createTable(tableObj, pageInfo, pageType, compName);
					}
					return table;
				} else {
					return table;
				}

			}
		} catch (WRException e) {
			throw e;
		} catch (Throwable t) {
			// Non-WRException failures are wrapped as 16711681, so doAction's WRException handler
			// reports them too.
			throw new WRException(16711681, t);
		}
	}

	/**
	 * Moves the page info with goToPage(pageType) and fetches that data slice through WRS. It then
	 * builds the table from the result, replacing both the creater field and the window's binary
	 * data map. A failed fetch is logged and thrown to the caller.
	 */
	private TableWrapper createTable(TableObject tableObj, TablePageInfo pageInfo, int pageType, String compName) {
		AdapterInfoImpl adapterInfo = pageInfo.goToPage(pageType);
		Result result = WRS.getTableData(tid, channel_id, null, compName, adapterInfo);
		if (!result.isOK()) {
			WRException we = result.getException();
			Logger.logE(we);
			throw we;
		}
		TableDataResult dataResult = (TableDataResult) result.getResultObject();
		creater = new TableCreater(tableObj, dataResult, pageInfo);
		((ReportWindowImpl) win).setBinaryDataMap(dataResult.getBinaryDataMap());
		TableWrapper table = creater.createTable();
		// The total page count is set on the table only once the page info reports the last page.
		if (pageInfo.isLastPage()) {
			table.setTotalPage(pageInfo.getTotalPage());
		}
		return table;
	}
}
