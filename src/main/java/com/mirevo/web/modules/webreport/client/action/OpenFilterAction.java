/*
 * Renders the filter condition dialog, either for a wizard or for the component named by jrd_comp.
 * It first loads into the bv field the node describing the filterable columns. That node comes
 * from the report resource tree when jrd_from_wizard is present, and from the component's used
 * resource otherwise. It then builds and refreshes a FilterDialog and fills its slots from request
 * parameters, with the wizard flag also choosing the page title and suppressing the help link.
 * buildBV must run before the filterablColumns slot is written, since that slot holds
 * String.valueOf(bv).
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FilterDialog;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFilterAction extends WRPTCAbstractAction {

	/*
	 * All available virtual table which may help to build a filter condition
	 */
	private JNode bv;

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		// Only the presence of jrd_from_wizard matters: any non-null value, even "false", selects
		// the wizard path.
		String fromWizard = (String) Aparam.getParameter("jrd_from_wizard");
		String compName = (String) Aparam.getParameter("jrd_comp");
		String filterStr = (String) Aparam.getParameter("jrd_objdef");
		String field = (String) Aparam.getParameter("jrd_fields");

		res.setContentType("text/html; charset=utf-8");

		try {
			// jrd_dataset_type must be a decimal integer string. A missing or malformed value
			// makes Integer.parseInt throw NumberFormatException, which propagates out of doAction
			// because only IOException and WRException are caught.
			buildBV(
				(String) Aparam.getParameter("jrd_datasource_name"),
				(String) Aparam.getParameter("jrd_bv_name"),
				(String) Aparam.getParameter("jrd_query_name"),
				Integer.parseInt((String) Aparam.getParameter("jrd_dataset_type")),
				fromWizard,
				compName);

			FilterDialog dialog = new FilterDialog(env);
			dialog.refresh();

			Templates T = dialog.getTemplate();
			ViewLogic V = dialog.getViewLogic();
			ViewLogic v = V.getViewLogic("title");
			if (v != null) {
				// In wizard mode the page is titled after FilterDialog's own class name; otherwise
				// the EditCondition title is used.
				if (fromWizard != null) {
					v.setValue(WRPTClientContext.getPageTitle(dialog.getClass().getName(), win.getNLSProvider()));
				}
				else {
					v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.EditCondition", win.getNLSProvider()));
				}
			}

			v = V.getViewLogic("help");
			// The help link is set only outside the wizard, and it is built as prefix + "help" +
			// help path.
			if (v != null && fromWizard == null) {
				v.setValue(Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath("com.mirevo.web.modules.webreport.client.ui.common.EditCondition"));
			}

			v = V.getViewLogic("terminal");
			if (v != null) {
				v.setValue(tid);
			}
			v = V.getViewLogic("channel");
			if (v != null) {
				v.setValue(channel_id);
			}
			v = V.getViewLogic("filterablColumns");
			if (v != null) {
				// String.valueOf turns a null bv into the text "null" instead of throwing.
				v.setValue(String.valueOf(bv));
			}
			v = V.getViewLogic("filterDef");
			// filterDef stays unset when jrd_objdef is absent.
			if (v != null && filterStr != null) {
				v.setValue(filterStr);
			}
			v = V.getViewLogic("compName");
			if (v != null) {
				// compName falls back to an empty string, so the slot never receives null.
				if (compName != null) {
					v.setValue(compName);
				}
				else {
					v.setValue("");
				}
			}
			v = V.getViewLogic("fromWizard");
			if (v != null) {
				// The page receives the literal "true" or "false", based only on whether
				// jrd_from_wizard was present.
				if (fromWizard != null) {
					v.setValue("true");
				}
				else {
					v.setValue("false");
				}
			}
			v = V.getViewLogic("linkAnchor");
			// The link anchor is loaded only when jrd_fields is given; that value is passed to
			// loadLinkAnchorDef as the component name.
			if (v != null && field != null) {
				v.setValue(loadLinkAnchorDef(tid, channel_id, field));
			}

			TemplateAssembler.write(res.getWriter(), T, V);
			return 0;
		}
		catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

	/**
	 * Sets bv for either mode. Wizard mode scans the report resource tree's top-level children for
	 * the node named dsName. It then scans that node's children for one whose name is bvName,
	 * whose query name is query and whose data source name is dsName, and the first match wins.
	 * Non-wizard mode takes the component's used resource as bv directly. A failed Result in
	 * either mode is rethrown as its WRException, and if nothing matches, bv is left as it was.
	 */
	private
	void buildBV(String dsName,
	             String bvName,
	             String query,
	             int dcType,
	             final String fromWizard,
	             final String compName) throws WRException {
		JNode tree = null;
		if (fromWizard != null) {
			Result res = WRS.getReportResource(tid, channel_id, null, dcType);
			if (!res.isOK()) {
				throw res.getException();
			}
			tree = (JNode) res.getResultObject();
			Iterator<JNode> child = tree.getChildren().iterator();
			JNode node = null;
			JNode ds = null;
			while (child.hasNext()){
				node = child.next();
				// The break keeps the first child whose name equals dsName.
				if (dsName.equals(node.getName())) {
					ds = node;
					break;
				}
			}
			if (ds != null) child = ds.getChildren().iterator();
			while (child.hasNext()) {
				node = child.next();
				// All three checks must pass; for example, a node named bvName under another query
				// is passed over.
				if (bvName.equals(node.getName())) {
					if (query.equals(node.getQueryName())) {
						if (dsName.equals(node.getDataSourceName())) {
							bv = node;
							break;
						}
					}
				}
			}
		}
		else {
			Result res = WRS.getComponentUsedResource(tid, channel_id, null, compName);
			if (!res.isOK()) {
				throw res.getException();
			}
			bv = (JNode) res.getResultObject();
		}
	}

	/**
	 * Fetches the link anchor definition for comp through getWebReportService(), and a failed
	 * Result is rethrown. A null definition becomes the literal string "null", so the slot always
	 * gets text.
	 */
	private
	String loadLinkAnchorDef(ID tid, ID cid, String comp) throws WRException {
		Result res = getWebReportService().getLinkAnchorDef(tid, cid, comp);
		if (!res.isOK()) {
			throw res.getException();
		}
		LinkAnchorDef anchorDef = (LinkAnchorDef) res.getResultObject();
		return anchorDef != null ? anchorDef.toString() : "null";
	}
}
