/*
 * Base for export panels. The constructor fetches the report styles the web report service
 * supports and keeps them with the service. processDefinition lets a subclass fill an export
 * definition before serialising it into the panel's JSON object.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import java.util.Collection;
import java.util.Locale;

public abstract class AbstractExportDialogPanel extends AbstractPanel {

    protected WebReportService service;
    protected Collection<ReportStyle> supportedReportStyles;

    public AbstractExportDialogPanel(String panelName, String templatePath, Locale locale, ID terminalId, ID channelId) throws WRException {
        super(panelName, templatePath, locale, terminalId, channelId);

        this.service = WRPTClientContext.getWebReportService();
        Result result = null;

        // A failed lookup stops construction with the service's exception.
        result = service.getSupportedReportStyles();
        if (!result.isOK()) {
            throw result.getException();
        }
        supportedReportStyles = (Collection<ReportStyle>) result.getResultObject();

    }

    protected void processDefinition(ExportDef exportDef) throws WRException {
        // Subclass properties go in first so the JSON reflects them.
        addProperties(exportDef);
        try {
            this.jsonObj = exportDef.toJSONObject();
        } catch (JSONException e) {
            throw new WRException(196609, e);
        }
    }

    protected abstract void addProperties(ExportDef exportDef);
}
