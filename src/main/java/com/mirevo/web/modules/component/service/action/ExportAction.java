/*
 * Exports a dashboard component's report to a file in a requested format and returns the file name
 * as the action result. The export definition is parsed from the request, and an output path is
 * built under a user archive or a temp folder; HTML with target 1 is redirected into a zip
 * subfolder. A fresh JREngine is built over a copy of the cloned report set, with data sources
 * bound per dataset, parameters, precision, style and an error listener. The report is run and
 * exported, and the engine and report set memory are released afterwards. Success needs both a
 * true export result and no recorded engine errors; HTML with target 1 is then zipped.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.formula.ParamDesc;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.DataTools;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * Action that turns one component's report into an exported file; the base class supplies the
 * engine lookup and the proc field used here.
 */
public class ExportAction extends ReportAction {

    /**
     * Name of the subfolder that receives HTML output before zipping; makeZipFile also searches
     * the path for this name to decide where the zip goes.
     */
    public static final String ZIP_TMP_FOLDER = "zipTempFolder";

    /**
     * Returns either a result holding a FileDef with the target and bare file name, or a result
     * wrapping a WRException; a runtime failure in runReport is rethrown instead.
     */
    @Override
    protected ActionResult _doAction(final ActionParameter param) {
        final Object objDef = param.getParameter("jrd_objdef");
        if (objDef == null) {
            return new ActionResultImpl(new WRException(524293,
                    "jrd_objdef" + "is null."));
        }
        ExportDef export = null;
        try {
            // The definition may arrive as a JSONObject, a JSON string or an ExportDef itself; any
            // other type fails the cast with a ClassCastException, which is not caught here.
            if (objDef instanceof JSONObject) {
                export = ExportDef.parse((JSONObject) objDef);
            } else if (objDef instanceof String) {
                export = ExportDef.parse((String) objDef);
            } else {
                export = (ExportDef) objDef;
            }
        } catch (final JSONException e) {
            final WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        final String dashID = (String) param.getParameter("jrd_dsbid");
        final String lcID = (String) param.getParameter("jrd_lcid");
        final LCEngineImpl LE = getLCEngine(dashID, lcID);

        final ServiceContext context = LE.getServiceContext();

        final String procID = proc.getName();
        // The path is fixed before any engine work so the same value is handed to the exporter and
        // later used to build the returned name.
        String tmpFile = makeFileName(export, procID, dashID, context);
        // HTML to target 1 is written into a zipTempFolder subfolder, so that every file the
        // export writes shares one folder for makeZipFile to zip and delete, e.g. "/t/r.html"
        // becomes "/t/zipTempFolder/r.html".
        if (export.getFormat() == FormatTypes.HTML.intType() && export.getTarget() == 1) {
            tmpFile = makeZipFolder(tmpFile);
        }

        final StructureJetEngine sjE = LE.getJetEngine();
        final WebReport wrpt = LE.getWebReport();
        sjE.saveBrowseInfo(true, true, true);

        // The rest of the method works on the set returned by cloneJetRptReportSet, not on the web
        // report's own set, and clearMem is called on that set once the engine is done.
        final JetRptReportSet rptset = TemplateKit.cloneJetRptReportSet(wrpt.getJetRptSet());

        long _start = System.currentTimeMillis();
        StringBuilder msgBuf = new StringBuilder();
        Logger.logT(msgBuf.append("B-*-NewEngineBean").append(" proc=").append(procID).append(" dash=").append(dashID)
                .append(" gadget=").append(lcID));
        JREngine jE = null;
        try {
            // An error while binding data sources ends the action here, before any report runs.
            jE = getEngineBean(wrpt.getCatalog(), rptset, LE.getDynamicQueryInfoProvider());
        } catch (final WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        final Map<String, ParamDesc> paramMap = LE.getParameterEngine().getAllParamDescs();
        // Parameter descriptors are passed only when the parameter engine has at least one; a null
        // or empty map leaves the engine's own defaults.
        if (paramMap != null && paramMap.size() > 0) {
            final Vector<ParamDesc> paramDescs = new Vector<ParamDesc>(paramMap.values());
            jE.setParamDescs(paramDescs);
        }

        msgBuf.delete(0, msgBuf.length());
        Logger.logT(msgBuf.append("A-*-NewEngineBean").append(" proc=").append(procID).append(" dash=").append(dashID)
                .append(" gadget=").append(lcID).append(" engine=").append(jE).append(" cost=")
                .append(System.currentTimeMillis() - _start));

        final RuntimeInfo rInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
        final int format = export.getFormat();
        // Precision depends on the format and the server's precision configuration, so it must be
        // read before the runtime info is given to the engine.
        rInfo.setHighPrecision(isHighPrecision(format, context));

        String style = export.getStyleGroup();
        // A blank, null or "NONE" style (any case) is not applied to the engine; otherwise "<CSS>"
        // is appended, e.g. "Blue" becomes "Blue<CSS>". The runtime info gets whichever value
        // results, including null.
        if (style != null && style.trim().length() > 0 && !"NONE".equalsIgnoreCase(style)) {
            style = style + "<CSS>";
            jE.setStyleGroup(style);
        }
        rInfo.setExportStyleGroup(style);
        jE.setRuntimeInfo(rInfo);

        final WEngineErrorListenerImpl errorListener = new WEngineErrorListenerImpl();
        // The listener is added before runReport, so errors noted while running as well as while
        // exporting are collected and checked afterwards.
        jE.addEngineListener(errorListener);

        _start = System.currentTimeMillis();
        msgBuf.delete(0, msgBuf.length());
        Logger.logT(msgBuf.append("B-*-EngineBeanRunReport").append(" proc=").append(procID).append(" dash=")
                .append(dashID).append(" gadget=").append(lcID).append(" engine=").append(jE));
        try {
            // On a RuntimeException the engine and report set memory are released before
            // rethrowing, as the later finally block is not reached on this path.
            jE.runReport(false);
        } catch (final RuntimeException e) {
            jE.exit();
            rptset.clearMem();
            throw e;
        }
        msgBuf.delete(0, msgBuf.length());
        Logger.logT(msgBuf.append("A-*-EngineBeanRunReport").append(" proc=").append(procID).append(" dash=")
                .append(dashID).append(" gadget=").append(lcID).append(" engine=").append(jE).append(" cost=")
                .append(System.currentTimeMillis() - _start));

        _start = System.currentTimeMillis();
        msgBuf.delete(0, msgBuf.length());
        Logger.logT(msgBuf.append("B-*-EngineBeanExportResult").append(" proc=").append(procID).append(" dash=")
                .append(dashID).append(" gadget=").append(lcID).append(" engine=").append(jE));
        boolean isSucceed = false;
        // The report id and view name come from the cloned set's current report, so the export
        // covers that report and view.
        final ExportInfo info = getExportInfo(tmpFile, rptset.getCurReportId(), rptset.getCurReport().getCurViewName());
        try {
            isSucceed = exportResult(jE, info, export);
        } catch (final WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        } finally {
            // Runs on success and on failure alike, so the engine is always exited and the memory
            // cleared once export has been attempted.
            jE.exit();
            rptset.clearMem();
            msgBuf.delete(0, msgBuf.length());
            Logger.logT(msgBuf.append("A-*-EngineBeanExportResult").append(" proc=").append(procID).append(" dash=")
                    .append(dashID).append(" gadget=").append(lcID).append(" engine=").append(jE).append(" cost=")
                    .append(System.currentTimeMillis() - _start));
        }
        ActionResultImpl res = null;
        final List<Throwable> errors = errorListener.getAllErrors();
        // A true return from the exporter is not enough; any error recorded by the listener also
        // turns the result into a failure.
        if (isSucceed && (errors == null || errors.size() <= 0)) {
            res = new ActionResultImpl();
            final String tmp = FileUtil.getFileName(tmpFile);
            String file;
            // When ExportKit reports several HTML files, the first page name is returned: the
            // first ".html" becomes "_1.html", e.g. "r.html" gives "r_1.html".
            if (ExportKit.isMultiHtmlFiles(export)) {
                file = tmp.replaceFirst("\\.html", "_1\\.html");
            } else {
                file = tmp;
            }
            // For HTML to target 1 the folder is zipped and the zip's name replaces the HTML name;
            // a zip failure returns an error result even though the export succeeded.
            if (export.getFormat() == FormatTypes.HTML.intType() && export.getTarget() == 1) {
                try {
                    file = FileUtil.getFileName(makeZipFile(tmpFile));
                } catch (final WRException we) {
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
            }
            res.setResultObject(new FileDef(export.getTarget(), file));
        } else {
            WRException we = null;
            // Only the first recorded error becomes the cause; without recorded errors the
            // exporter simply returned false, and the exception has no cause.
            if (errors != null && errors.size() > 0) {
                final Throwable t = errors.get(0);
                we = new WRException(327690, t);
            } else {
                we = new WRException(327690);
            }
            Logger.logE(we);
            res = new ActionResultImpl(we);
        }
        return res;
    }

    /**
     * Builds the full output path: directory by target, then the requested base name, or a unique
     * ID when no name is given, plus the format suffix.
     */
    private String makeFileName(final ExportDef def, final String pId, final String dshId, final ServiceContext context) {
        final String file = getBaseFileName(def.getFileName());
        final int format = def.getFormat();
        String tmpPath = null;
        // Target 2 writes into the current user's archive path, resolved to a local path with a
        // trailing separator; any other target uses a temp path keyed by the proc and dashboard
        // IDs.
        if (def.getTarget() == 2) {
            final String user_id = E.getUserInfo().getUserID();
            final JRRptServer svr = context.getJRRptServer();
            final ExResourceManager SM = (ExResourceManager) svr.getResourceManager();
            tmpPath = SM.getArchivePath(user_id);
            tmpPath = SM.getLocalPath(tmpPath) + File.separator;
        } else {
            tmpPath = ResourceKit.getDTempPath(pId, dshId);
        }
        final String suffix = getFileSuffix(format);
        final StringBuilder buf = new StringBuilder(tmpPath);
        // A blank or null name gets a unique ID plus the suffix, e.g. "<id>.pdf" for format 0.
        if (file == null || file.trim().length() == 0) {
            buf.append(Tools.getUniqueID().toString());
            buf.append(suffix);
        } else {
            buf.append(file);
            // The suffix is appended only when the name has no dot, so "report" gives "report.pdf"
            // for format 0, while "report.v1" is kept as is with no suffix added.
            if (file.indexOf(".") == -1) {
                buf.append(suffix);
            }
        }
        return buf.toString();
    }

    /**
     * Gets the last name element of the requested file name.
     */
    public static String getBaseFileName(final String name) {
        if (name == null) {
            return null;
        }
        // Keeping only the last element drops directory parts, e.g. "a/../b.pdf" gives "b.pdf", so
        // the name cannot point outside the chosen folder.
        final String baseName = new File(name).getName();
        // A bare "." or ".." (ignoring surrounding spaces) becomes an empty string, which
        // makeFileName treats like a missing name.
        if (".".equals(baseName.trim()) || "..".equals(baseName.trim())) {
            return "";
        }
        return baseName;
    }

    /**
     * Gets file suffix by export format type.
     */
    public static String getFileSuffix(final int format) {
        // Format codes here match those used by exportResult and isHighPrecision; an unknown code
        // gives an empty suffix.
        switch (format) {
            case 0:
                return ".pdf";

            case 1:
                return ".html";

            case 2:
                return ".xls";

            case 3:
                return ".txt";

            case 4:
                return ".rtf";

            case 5:
                return ".xml";

            case 6:
                return ".ps";
        }
        return "";
    }

    private String makeZipFolder(final String path) {
        final String fileName = FileUtil.getFileName(path);
        String zipPath = FileUtil.getFilePath(path);
        if (!zipPath.endsWith(File.separator)) {
            zipPath = zipPath + File.separator;
        }
        zipPath = zipPath + ZIP_TMP_FOLDER;// Zip temp
        final File f = new File(zipPath);
        // The result of mkdir is not checked; an existing folder is reused, and a failed creation
        // shows up later when the exporter writes.
        f.mkdir();
        zipPath = zipPath + File.separator + fileName;
        return zipPath;
    }

    private JREngine getEngineBean(final JetUUniverse catalog, final JetRptReportSet rptset,
            final IDynamicQueryInfoProvider dsProvider) throws WRException {
        // Each call builds a new engine, so no engine state carries over between exports.
        final JREngine jE = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C");

        for (final DataSet dset : rptset.getAllDataSet()) {
            final String dataSourceName = dset.getDataSourceName();
            final IDynamicQueryInfo queryInfo = dsProvider.getDynamicQueryInfo(dataSourceName);
            // Datasets whose source has no dynamic query info are left unbound, and so are query
            // types not handled below.
            if (queryInfo != null) {
                switch (queryInfo.getQueryType()) {
                    case 3: {
                        jE.setConnection(dataSourceName, queryInfo.getConnection());
                        break;
                    }
                    case 4: {
                        jE.setConnection(dataSourceName, queryInfo.getUrl(), queryInfo.getUserId(),
                                queryInfo.getJdbcDriver(), queryInfo.isFetchSupportInfo());
                        break;
                    }
                    case 2: {
                        jE.setExternalQueryRunner(dataSourceName, queryInfo.getExternalQueryRunner());
                        break;
                    }
                    case 1: {
                        jE.setUserResultSet(dataSourceName, queryInfo.getResultSet(), queryInfo.getBindInfo());
                        break;
                    }
                    // Type 6 resolves the provider's string bind info against its result set into
                    // mapping bind objects, with separate error codes for data engine and SQL
                    // failures.
                    case 6: {
                        final ResultSetProvidor rstProvider = queryInfo.getResultSetProvider();
                        final String[][] bindStrings = rstProvider.getBindInfo();
                        final ResultSet rst = rstProvider.getResultSet();

                        MappingNameBindInfo[] mnbis;
                        try {
                            mnbis = DataTools.getMappingNameBindInfos(bindStrings, rst);
                        } catch (final DSException e) {
                            throw new WRException(458753, e);
                        } catch (final SQLException e) {
                            throw new WRException(458754, e);
                        }
                        jE.setUserResultSet(dataSourceName, rst, mnbis);
                        break;
                    }
                    case 5: {
                        // Type 5 sets a connection info provider on the engine as a whole, not per
                        // data source name.
                        jE.setConnectionInfoProvider(queryInfo.getConnectionInfoProvider());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // The engine receives a further named deep copy of the set with its own naming system and
        // the catalog universe; the caller's set is only used for ids and clearMem.
        final JetRptReportSet rptSetCopy = (JetRptReportSet) rptset.deepDupWithName();
        rptSetCopy.createNamingSystem();
        rptSetCopy.setUniverse(catalog);

        JetRptReportSet.afterNewTree(rptSetCopy);

        jE.setUnvAndRptSet(catalog, rptSetCopy);
        return jE;
    }

    private boolean isHighPrecision(final int format, final ServiceContext context) {
        // Maps each format code to the key used in the precision configuration, e.g. format 2 uses
        // key 4. An unknown format keeps key 2, the same key as format 0.
        int exportKey = 2;
        switch (format) {
            case 0:
                exportKey = 2;
                break;

            case 1:
                exportKey = 1;
                break;

            case 2:
                exportKey = 4;
                break;

            case 3:
                exportKey = 3;
                break;

            case 4:
                exportKey = 6;
                break;

            case 5:
                exportKey = 7;
                break;

            case 6:
                exportKey = 5;
                break;
        }
        final JRRptServer server = context.getJRRptServer();
        final ConfigurationPrecisionMapping precisionMap = server.getAdminService().getConfigService()
                .getConfigurationPrecisionMapping();
        boolean isHightPre = true;
        final int intPreType = precisionMap.getPrecision(exportKey);
        // Only a configured value of 1 turns high precision off; any other value keeps it on.
        if (intPreType == 1) {
            isHightPre = false;
        }
        return isHightPre;
    }

    private ExportInfo getExportInfo(final String outFile, final String curSheet, final String curView) {
        final ExportInfo info = new ExportInfo();
        info.setFileName(outFile);
        info.setReportName(curSheet);
        info.setViewName(curView);
        return info;
    }

    public static boolean exportResult(final JREngine jE, final ExportInfo info, final ExportDef def) throws WRException {
        boolean ret = false;
        try {
            // An unknown format code runs no exporter and returns false, which the caller reports
            // as a failure.
            switch (def.getFormat()) {
                case 0:
                    ret = jE.exportToPDF(info, ExportKit.buildPDFParameter(def));
                    break;

                case 1:
                    ret = jE.exportToHtml(info, ExportKit.buildHtmlParameter(def));
                    break;

                case 2:
                    ret = jE.exportToXls(info, ExportKit.buildExcelParameter(def));
                    break;

                case 3:
                    ret = jE.exportToText(info, ExportKit.buildTextParameter(def));
                    break;

                case 4:
                    ret = jE.exportToRtf(info, ExportKit.buildRtfParameter(def));
                    break;

                case 5:
                    ret = jE.exportToXML(info, ExportKit.buildXmlParameter(def));
                    break;

                case 6:
                    ret = jE.exportToPS(info, ExportKit.buildPSParameter(def));
                    break;
            }
        } catch (final Exception e) {
            throw new WRException(327690, e);
        }
        return ret;
    }

    /**
     * The folder that holds the exported path is listed and its entries are zipped. The zip takes
     * the export name without its suffix, e.g. "r.html" gives "r.zip". It is placed under the path
     * up to zipTempFolder, or up to the last separator when that folder name is absent.
     */
    private String makeZipFile(final String path) throws WRException {
        String tempPath = path;
        int idx = tempPath.lastIndexOf(File.separator);
        // A match at position 0 is ignored by the > 0 test, so the cut then falls back to the last
        // separator.
        if (tempPath.indexOf(ZIP_TMP_FOLDER) > 0) {
            idx = tempPath.indexOf(ZIP_TMP_FOLDER);
        }
        final String fileName = FileUtil.getFileNameWithoutSuffix(path);

        // Every entry of the export's parent folder is zipped, not only the named file; listFiles
        // gives null if the folder cannot be read.
        final File tmpfile = new File(path).getParentFile();
        final File[] farr = tmpfile.listFiles();
        final List<File> fileList = Arrays.asList(farr);
        tempPath = tempPath.substring(0, idx);
        String file = FileUtil.getFilePath(tempPath);
        if (!file.endsWith(File.separator)) {
            file = file + File.separator;
        }
        file = file + fileName + ".zip";
        try {
            FileUtil.buildZipFile(file, fileList);
        } catch (final IOException e) {
            throw new WRException(65537, e);
        }
        // The export folder is deleted after zipping, leaving only the zip.
        FileUtil.deletePath(tmpfile.getPath());// delete created folder
        return file;
    }

    /**
     * Collects engine errors during one export; the two lists grow together, so an error and its
     * type share the same index.
     */
    public static class WEngineErrorListenerImpl implements EngineErrorListener {

        private List<Throwable> errors = null;
        private List<Integer> errorTypes = null;

        public WEngineErrorListenerImpl() {
            errors = new ArrayList<Throwable>();
            errorTypes = new ArrayList<Integer>();
        }

        /**
         * Does nothing; receivers are not forwarded errors.
         */
        public void notifyReceiver(final EngineErrorListener receiver) {
        }

        @Override
        public void noteError(final Thread detector, final Throwable e, final int errorType, final String msg) {
            // Null throwables are ignored, so only errors that carry an exception count against
            // success.
            if (e != null) {
                errors.add(e);
                errorTypes.add(new Integer(errorType));
            }
        }

        @Override
        public void ThreadException(final Thread detector, final Throwable e) {
            if (e != null) {
                errors.add(e);
                // Thread exceptions are recorded with type -1 to tell them apart from noted engine
                // errors.
                errorTypes.add(new Integer(-1));
            }
        }

        /**
         * Returns the live list itself, so later additions or clearErrors are visible through it.
         */
        public synchronized List<Throwable> getAllErrors() {
            return errors;
        }

        public synchronized List<Integer> getAllErrorTypes() {
            return errorTypes;
        }

        public synchronized void clearErrors() {
            errors.clear();
            errorTypes.clear();
        }
    }
}
