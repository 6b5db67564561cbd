/*
 * Converts a data component inside a report into an LC file and returns that file as a gadget
 * resource. jrd_path has the form reportPath!/reportName/componentName, and the report's catalog
 * is looked up from the report path. The LC file is named from a unique ID built from the full
 * path and the report's last-modified time, so it is built once per report version and then reused
 * from the temp directory. The returned resource lists the catalog as a dependent.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.universe.JetUUniverse;

public final class ConvertLCAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(final ActionParameter param) {
        final String resPath = (String) param.getParameter("jrd_path");

        if (resPath == null) {
            throw new WRException(524308, "The jrd_path can not be null.");
        }
        // Example: 'a/b.cls!/Report1/Table1' gives rptPath 'a/b.cls'. The rest, 'Report1/Table1',
        // splits into rptName 'Report1' and compName 'Table1'.
        final int sepIndex = resPath.indexOf("!/");
        final String rptPath = resPath.substring(0, sepIndex);
        final String[] tmp = resPath.substring(sepIndex + 2).split("/");
        final String rptName = tmp[0];
        final String compName = tmp[1];

        final UserInfo user = E.getUserInfo();

        JetRptReportSet rptset = null;
        JetUUniverse catalog = null;
        try {
            final PathInfo pinfo = ResourceKit.getResourcePathInfo(user, rptPath);
            // Only reports, regular or studio, may be converted; anything else fails with code
            // 524308.
            if (!(pinfo.isReport() || pinfo.isStudioReport())) {
                throw new WRException(524308, "Invalid resource");
            }

            final ResourceDef catDef = ResourceKit.getCatResourceOfReport(user, new ResourceDef(rptPath, -1, false));

            // The name includes the last-modified time in hex, so a newly saved report gets a new
            // file name and the older cached file is no longer used.
            final String lcName = Tools.getUniqueID(new String[]{resPath, Long.toHexString(pinfo.getLastModified())}) + ".lc";
            final File lcFile = new File(ctx.getTempDir(), lcName);

            // Double-checked creation: the outer test skips the lock when the file is already
            // cached. The test is repeated under the class-wide lock so that two concurrent
            // requests cannot both build the same file.
            if (!lcFile.exists()) {
                synchronized (ConvertLCAction.class) {
                    if (!lcFile.exists()) {
                        catalog = ResourceKit.loadCatalog0(catDef.getRealPath());
                        rptset = ResourceKit.loadReportSet(user, rptPath);
                        // The report set must have the catalog attached before the report and
                        // component are looked up and converted.
                        rptset.setUniverse(catalog);

                        final LCObjectLogic logic = LCLogicFactory.getLCObjectLogic();
                        final JetRptReport report = rptset.getReport(rptName);
                        final JetObject dc = rptset.nameToObject(compName);
                        final LCObject lc = logic.createLCObject(report, (JetRptDataContainer) dc);
                        lc.setTitle(resPath);
                        ReportLoader.save((JetObject) lc, resPath, lcFile.getAbsolutePath());
                    }
                }
            }
            final ResourceDef lcResDef = new ResourceDef(lcFile.getAbsolutePath(), -1, true, ResourceTypes.RES_GADGET.intType());

            lcResDef.addDependent("catalog", catDef.getPath());

            return new ActionResultImpl(lcResDef);
        } catch (final RptServerException e) {
            throw new WRException(262164, e);
        } catch (final NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (final UnknownResource e) {
            throw new WRException(262151, e);
        } catch (final Exception e) {
            throw new WRException(16711681, e);
        } finally {
            if (rptset != null) {
                rptset.free();
            }
            if (catalog != null) {
                catalog.free();
            }
        }
    }
}
