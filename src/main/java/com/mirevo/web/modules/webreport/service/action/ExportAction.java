package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.action.ExportAction.WEngineErrorListenerImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.List;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.reportset.JetRptReportSet;

/**
 * Exports the open report through the engine bean, in the format and with the options of the
 * export dialog (jrd_objdef), into the coordinator's temporary folder, where DnLoadFileAction
 * finds it (jrd_file_reports). The answer names the file.
 */
public final class ExportAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		ExportDef export = null;
		try {
			export = ExportDef.parse((String) params.getParameter("jrd_objdef"));
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		WebReport wrpt = E.getWebReport();
		JetRptReportSet rptset = wrpt.getJetRptSet();
		JREngine jE = PrintAction.getEngineBean(wrpt.getCatalog(), rptset);
		String style = export.getStyleGroup();
		// as in PrintAction: a blank style or "NONE" leaves the engine's style group
		if (style != null && style.trim().length() > 0 && !"NONE".equalsIgnoreCase(style)) {
			jE.setStyleGroup(style + "<CSS>");
		}
		WEngineErrorListenerImpl listener = new WEngineErrorListenerImpl();
		jE.addEngineListener(listener);
		try {
			jE.runReport(false);
		} catch (RuntimeException e) {
			jE.exit();
			throw e;
		}

		String file = com.mirevo.web.modules.component.service.action.ExportAction.getBaseFileName(export.getFileName());
		if (file == null || file.trim().length() == 0) {
			file = Tools.getUniqueID().toString();
		}
		if (file.indexOf(".") == -1) {
			file += com.mirevo.web.modules.component.service.action.ExportAction.getFileSuffix(export.getFormat());
		}
		ExportInfo info = PrintAction.getExportInfo(G.getTemporaryPath() + file, rptset.getCurReportId(),
				rptset.getCurReport().getCurViewName());
		boolean done = false;
		try {
			done = com.mirevo.web.modules.component.service.action.ExportAction.exportResult(jE, info, export);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		} finally {
			jE.exit();
		}
		List<Throwable> errors = listener.getAllErrors();
		if (done && errors.isEmpty()) {
			return new ActionResultImpl(new FileDef(export.getTarget(), file));
		}
		// the first error the engine noted (without a licence: that it does not run) is the cause
		WRException we = errors.isEmpty() ? new WRException(327690) : new WRException(327690, errors.get(0));
		Logger.logE(we);
		return new ActionResultImpl(we);
	}
}
