/*
 * Adds page header and footer items for a report body: a DSSubBody contributes nothing, and
 * otherwise the rendered body's parent is taken as its DSPage and passed to
 * PageChildrenShowHideMenu, whose item count is returned.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.DSPage;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.report.JetRptReportBody;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BodyChildrenShowHideMenu {

    public static int InsertMenuItems(MenuItem subMenu, String engineKey, JetRptReportBody jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {
        if (jrObj instanceof DSSubBody) {
            return 0;
        }

        DSPage page = (DSPage) jrObj.getParent();
        return PageChildrenShowHideMenu.InsertMenuItems(subMenu, engineKey, jetObj, page, MF, msgFactory);
    }

}
