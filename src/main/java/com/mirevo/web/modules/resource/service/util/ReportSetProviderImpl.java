/*
 * Supplies report sets by key, loading each through ResourceKit for a fixed user and catalog. The
 * path-based constructor appends the key, a report name, to a directory path. The real-path
 * constructor ignores the key and always loads the same real path. A load failure is logged and
 * yields null.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.service.Logger;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetProvider;
import jet.universe.JetUUniverse;

public class ReportSetProviderImpl implements ReportSetProvider {
    private String resourcePath;
    private JetUUniverse catalog;
    private String userId;
    private String rptRealPath;

    public ReportSetProviderImpl(String resourcePath, String userId, JetUUniverse catalog) {
        // A trailing slash is ensured, so "/reports" and key "a.cls" give "/reports/a.cls".
        this.resourcePath = resourcePath.endsWith("/") ? resourcePath : resourcePath + "/";
        this.userId = userId;
        this.catalog = catalog;
    }

    public ReportSetProviderImpl(JetUUniverse catalog, String rptRealPath, String userId) {
        this.catalog = catalog;
        this.rptRealPath = rptRealPath;
        this.userId = userId;
    }

    public JetRptReportSet getReportSet(Object key) {
        // The key must be a String, or the cast throws.
        ResourceDef rDef = createResourceDef((String) key);
        try {
            ReportsWrapper wrapper = ResourceKit.getJetRptReportSet(new UserInfoImpl(userId)
                    , rDef, catalog); 
            return wrapper.rptset;
        } catch (WRException e) {
            // Failures are only logged, and callers receive null.
            Logger.logE(e);
        }
        return null;
    }

    private ResourceDef createResourceDef(String rptName) {
        if (rptRealPath != null) {
            // The real-path form takes priority whenever rptRealPath is set. Both forms pass -1 as
            // version, with the flag true here and false for the repository path below.
            return new ResourceDef(rptRealPath, -1, true);
        }
        return new ResourceDef(resourcePath + rptName, -1, false);
    }
}
