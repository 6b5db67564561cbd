/*
 * Prints the current report of the channel's web report. doAction parses an ExportDef from
 * jrd_objdef, builds a separate JREngine over the report's catalog and report set, runs the report
 * and prints it. A trace line with elapsed milliseconds is written before and after each of these
 * three stages. The action passes itself as the print listener, so printStart and printEnd log the
 * print's own duration.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Vector;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.export.print.JReportPrintListener;
import jet.export.print.NoSuchPrintAttributeException;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public final class PrintAction extends WRPTSAbstractAction implements
        JReportPrintListener {
    /**
     * Start time recorded by printStart and read by printEnd to compute the print cost.
     */
    private long __start;

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        ActionResultImpl res = null;
        ExportDef export = null;
        String json = (String) params.getParameter("jrd_objdef");

        try {
            export = ExportDef.parse(json);
        } catch (JSONException e1) {
            WRException we = new WRException(196610,
                    e1);
            Logger.logE(we);
            res = new ActionResultImpl(we);
            return res;
        }
        WebReport wrpt = this.E.getWebReport();
        JetRptReportSet rptset = wrpt.getJetRptSet();

//    	for preparing EngineBean
        long _start = System.currentTimeMillis();
        // Every trace line is built in the shared msgBuf, so clearLogInfoBuffer is called before
        // each one.
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-NewEngineBean")
                .append(" channel=").append(this.channel.getID()));
        JREngine jE = getEngineBean(wrpt.getCatalog(), rptset);
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-NewEngineBean")
                .append(" channel=").append(this.channel.getID())
                .append(" engine=").append(jE)
                .append(" cost=")
                .append(System.currentTimeMillis() - _start));
//		for EngineBeanRunReport
        _start = System.currentTimeMillis();
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanRunReport")
                .append(" channel=").append(this.channel.getID())
                .append(" engine=").append(jE));
        String style = export.getStyleGroup();
        // A style group is applied only when it is non-blank and not NONE in any letter case; for
        // example, Blue becomes Blue<CSS> before setStyleGroup.
        if (style != null && style.trim().length() > 0
                && !("NONE".equalsIgnoreCase(style))) {
            style += "<CSS>";
            jE.setStyleGroup(style);
        }
        try {
            jE.runReport(false);
        } catch (RuntimeException e) {
            jE.exit();
            throw e;
        }
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-EngineBeanRunReport")
                .append(" channel=").append(this.channel.getID())
                .append(" engine=").append(jE)
                .append(" cost=")
                .append(System.currentTimeMillis() - _start));
        _start = System.currentTimeMillis();
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanPrintResult")
                .append(" channel=").append(this.channel.getID())
                .append(" engine=").append(jE));
        // The export info carries no file name, only the current report ID and that report's
        // current view name.
        ExportInfo info = getExportInfo(null, rptset.getCurReportId(), rptset
                .getCurReport().getCurViewName());
        try {
            exportResult(jE, info, export);
        } catch (WRException e) {
            Logger.logE(e);
            res = new ActionResultImpl(e);
            return res;
        } finally {
            jE.exit();
//			for closing
            clearLogInfoBuffer();
            Logger.logT(msgBuf.append("A-*-EngineBeanPrintResult")
                    .append(" channel=").append(this.channel.getID())
                    .append(" engine=").append(jE)
                    .append(" cost=")
                    .append(System.currentTimeMillis() - _start));
        }
        res = new ActionResultImpl();
        return res;
    }

    /**
     * Creates a new engine bean from ReportEnv values and attaches the given catalog and report
     * set; doAction calls exit on the bean it gets from here.
     */
    static JREngine getEngineBean(JetUUniverse catalog, JetRptReportSet rptset) {
        JREngine E = new JREngine(ReportEnv.getuid(), ReportEnv.gp(),
                "YOUR_ENGINE_KEY");
        E.setUnvAndRptSet(catalog, rptset);
        return E;
    }

    static ExportInfo getExportInfo(String outFile, String curSheet,
            String curView) {
        ExportInfo info = new ExportInfo();
        info.setFileName(outFile);
        info.setReportName(curSheet);
        info.setViewName(curView);
        return info;
    }

    /**
     * Prints with no job object and no page format, non-interactively and in the foreground, with
     * this action as the listener. The method value is read as an int, and the print attributes
     * come from ExportKit.buildPrintParameter. A missing print attribute becomes WRException
     * 327690; otherwise true is returned.
     */
    private boolean exportResult(JREngine E, ExportInfo info, ExportDef def)
            throws WRException {
        boolean ret = true;
        Object job = null;
        boolean isInteractive = false;
        boolean inBackground = false;
        Object pageFormat = null;
        int jdk = def.get("method").intValue();
        String jobName = def.get("job_name").stringValue();
        Vector<String> attrs = ExportKit.buildPrintParameter(def);
        String printer = def.get("printer").stringValue();
        try {
            E.printReport(info, job, isInteractive, pageFormat, inBackground,
                    this, jdk, jobName, attrs, printer);
        } catch (NoSuchPrintAttributeException e) {
            throw new WRException(327690, e);
        }
        return ret;
    }

    /**
     * Listener callback that records the start time printEnd uses.
     */
    public void printStart() {
        __start = System.currentTimeMillis();
        Logger.logI(new StringBuilder("A-*-printStart")
                .append(" channel=").append(this.channel.getID())
                .toString());
    }

    public void printEnd() {
        Logger.logI(new StringBuilder("A-*-printEnd")
                .append(" channel=").append(this.channel.getID())
                .append(" cost=")
                .append(System.currentTimeMillis() - __start)
                .toString());
    }
}
