/*
 * Chooses the row-level show submenu: section objects get their section descendants through
 * BandedRowsShowHideMenu, new tables get their rows through TableRowsShowHideMenu, and anything
 * else adds nothing and returns 0. Section objects are checked first, so an object of both kinds
 * takes the banded path.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ComponentRowsShowHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {
        if (jetObj instanceof JetRptSectionObject) {
            return BandedRowsShowHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory);

        }
        if (jetObj instanceof JetRptNewTable) {
            return TableRowsShowHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory);
        }
        return 0;
    }

}
